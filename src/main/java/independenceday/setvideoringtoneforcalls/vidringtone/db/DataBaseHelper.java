package independenceday.setvideoringtoneforcalls.vidringtone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's database: the contacts' own call-screen videos (setscreen) and the block list
 * (block). The schema is made here in code; no database file ships with the app.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "videoringtone.db";

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE setscreen (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, position TEXT, url TEXT)");
        db.execSQL("CREATE TABLE block (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** There is no file to copy: creating the database is opening it once, which runs onCreate. */
    public void createDataBase() throws IOException {
        openDataBase();
    }

    public void openDataBase() throws SQLException {
        getWritableDatabase();
    }

    public void InsertSetScreen(String number, String position, String url) {
        getWritableDatabase().insert("setscreen", null, setScreenValues(number, position, url));
    }

    /** Changes the row of that number. */
    public void UpdateSetScreen(String number, String position, String url) {
        getWritableDatabase().update("setscreen", setScreenValues(number, position, url), "number = ?", new String[]{number});
    }

    /** Columns: 0 id, 1 number, 2 position, 3 url. */
    public Cursor getSetScreen() {
        return getReadableDatabase().rawQuery("SELECT id, number, position, url FROM setscreen", null);
    }

    public void InsertNumber(String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        getWritableDatabase().insert("block", null, values);
    }

    /** Columns: 0 id, 1 number. */
    public Cursor getNumber() {
        return getReadableDatabase().rawQuery("SELECT id, number FROM block", null);
    }

    public void DeleteNumber(String number) {
        getWritableDatabase().delete("block", "number = ?", new String[]{number});
    }

    private static ContentValues setScreenValues(String number, String position, String url) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("position", position);
        values.put("url", url);
        return values;
    }
}
