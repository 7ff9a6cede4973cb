package independenceday.setvideoringtoneforcalls;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts or media provider, as a test needs it: rows by exact Uri (selections are
 * not read), and the inserts it was asked for.
 */
public class PhoneProvider extends ContentProvider {
    /**
     * The key is the whole Uri string, so a Uri with a query or appended id matches nothing stored
     * under the plain one; one key can hold several rows.
     */
    final Map<String, List<Map<String, Object>>> rows = new HashMap<>();
    public final List<ContentValues> inserted = new ArrayList<>();

    public static PhoneProvider register(String authority) {
        return Robolectric.setupContentProvider(PhoneProvider.class, authority);
    }

    /** Adds a row under uri, given as column, value, column, value... */
    public PhoneProvider put(Uri uri, Object... columnsAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        // Values are read in pairs: an odd count throws ArrayIndexOutOfBoundsException, and a
        // non-String column throws ClassCastException.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        List<Map<String, Object>> list = rows.get(uri.toString());
        if (list == null) {
            // A Uri's list is created on its first put.
            rows.put(uri.toString(), list = new ArrayList<>());
        }
        list.add(row);
        // Returns this so puts chain, as in the test setup.
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> list = rows.get(uri.toString());
        if (list == null) {
            list = new ArrayList<>();
        }
        // With no projection, the columns are the first row's keys in put order; an unknown Uri
        // gives an empty cursor with no columns.
        String[] columns = projection != null ? projection : list.isEmpty() ? new String[0] : list.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : list) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A column a row lacks reads as null.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        // The id is the count after adding, so the first insert returns uri/1 and the second
        // uri/2.
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports that no rows were deleted.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Reports that no rows were updated.
        return 0;
    }

    /** Files written through the provider, as the media store's images are, go to a temp file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // parseMode turns strings such as "w" or "rw" into open flags; each call makes a new
            // empty file, so nothing written earlier can be read back.
            return ParcelFileDescriptor.open(File.createTempFile("media", null), ParcelFileDescriptor.parseMode(mode));
        } catch (IOException e) {
            // openFile may only throw FileNotFoundException, so the IOException's text is carried
            // in one.
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any Uri.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the system the provider loaded.
        return true;
    }
}
