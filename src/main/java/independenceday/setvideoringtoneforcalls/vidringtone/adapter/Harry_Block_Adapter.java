/*
 * Builds the rows of a list of phone numbers, showing for each the number, the contact name and
 * photo looked up in the contacts provider, and a remove button. The constructor must run first:
 * it creates and opens the database and loads the font that getView uses for names. Pressing
 * remove deletes the number through the shared DataBaseHelper and then asks the host screen to set
 * its adapter again, because numbers itself is never changed here. Both contact lookups run again
 * every time a row is bound.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.vidringtone.db.DataBaseHelper;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_Contact_Block;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_Preview;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lists the numbers, one row each, with the contact's name, photo and a remove button.
 * The context must be a Harry_Contact_Block, because removing a row casts it to call setAdapter.
 */
public class Harry_Block_Adapter extends BaseAdapter {
    private Context mContext;
    private String[] numbers;
    /**
     * Static, so all instances share one helper. Each constructor replaces it, and every remove
     * listener uses whichever helper was created last.
     */
    static DataBaseHelper mydb;
    LayoutInflater inflater = null;
    Typeface font1;

    public Harry_Block_Adapter(Context c, String[] numbers) {
        this.mContext = c;
        this.numbers = numbers;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mydb = new DataBaseHelper(mContext);

        // An IOException from createDataBase becomes an Error and an SQLException from
        // openDataBase is rethrown. So a constructed adapter always has an open database and a
        // loaded font.
        try {

            mydb.createDataBase();
            try {
                mydb.openDataBase();

                font1 = Typeface.createFromAsset(mContext.getAssets(), "Raleway-Medium.ttf");

            } catch (SQLException sqle) {
                throw sqle;

            }

        } catch (IOException ioe) {
            throw new Error("Unable to connect");
        }

    }
    @Override
    public int getCount() {
        return numbers.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the number, so callers read numbers themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Reuses a recycled row when one is offered. Every view is found and bound again below, so
        // nothing shown by the old row remains.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.harry_block_adapter, null);
        LinearLayout maincell_lay = convertView.findViewById(R.id.main_lay);
        TextView tvName = convertView.findViewById(R.id.name);
        ImageView ivImage = convertView.findViewById(R.id.contact_image);
        ImageView ivDelete = convertView.findViewById(R.id.remove);
        TextView tvNumber = convertView.findViewById(R.id.number);
        tvNumber.setText(numbers[position]);
        tvName.setText(getContactName(numbers[position],mContext));
        tvName.setTypeface(font1);
        ivImage.setImageBitmap(retrieveContactPhoto(mContext,numbers[position]));

        // The listener captures this row's position and is replaced on each bind, so a reused view
        // deletes the number it now shows.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mydb.DeleteNumber(numbers[position]);

                ((Harry_Contact_Block) mContext) .setAdapter();

            }
        });

        // Sizes scale from a 1080 by 1920 design with integer division. On a 720 by 1280 screen
        // the row is 200*1280/1920 = 133 pixels high, and the photo is 68*720/1080 = 45 by
        // 71*1280/1920 = 47.
        int swidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int sheight = mContext.getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams mainrlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 200*sheight/1920);
        maincell_lay.setLayoutParams(mainrlp);

        RelativeLayout.LayoutParams lp_imgicon = new RelativeLayout.LayoutParams(
                68*swidth/1080 , 71*sheight/1920);
        lp_imgicon.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivImage.setLayoutParams(lp_imgicon);

        // On a 720 by 1280 screen this gives 61*720/1080 = 40 by 61*1280/1920 = 40, a square icon.
        RelativeLayout.LayoutParams lp_delete = new RelativeLayout.LayoutParams(
                61*swidth/1080 , 61*sheight/1920);
        lp_delete.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivDelete.setLayoutParams(lp_delete);
        return convertView;
    }

    /**
     * Queries the PhoneLookup filter URI with the encoded number and takes the display name from
     * the first row. A null cursor or no match returns Unknown.
     */
    public String getContactName(final String phoneNumber, Context context)
    {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        String contactName="Unknown";
        Cursor cursor=context.getContentResolver().query(uri,projection,null,null,null);

        if (cursor != null) {
            if(cursor.moveToFirst()) {
                contactName=cursor.getString(0);
            }
            cursor.close();
        }

        return contactName;
    }
    /**
     * Static, so it works without an adapter. Falls back to the contact_icon drawable when no
     * contact matches or the contact has no photo stream.
     */
    public  static Bitmap retrieveContactPhoto(Context context, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        String contactId = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));

        String[] projection = new String[] {
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID};

        Cursor cursor =
                contentResolver.query(
                        uri,
                        projection,
                        null,
                        null,
                        null);

        if (cursor != null) {
            // When several contacts match, the loop keeps the _ID of the last row.
            while (cursor.moveToNext()) {
                contactId =
                        cursor.getString(
                                cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        }

        Bitmap photo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.contact_icon);

        if (contactId != null) {
            try {
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                        contentResolver,
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId)));

                // A null stream means the contact has no photo, so the default icon stays. On
                // IOException only the trace is printed, and whichever bitmap is already held is
                // returned.
                if (inputStream != null) {
                    photo = BitmapFactory.decodeStream(inputStream);
                    photo = Harry_Preview.getCroppedBitmap(photo);
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return photo;
    }
}
