/*
 * Keeps the numbers the user has blocked in the database's block table and shows them as a plain
 * string list. The add button opens the phone-number picker, and onActivityResult reads the picked
 * number, cleans it with Harry_Utils.cleanNumber and rejects anything under ten digits. Otherwise
 * it inserts the number and rebuilds the list. Every change goes through setAdapter, which reads
 * the whole table again rather than editing the shown list.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.incomingcall;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.vidringtone.adapter.Harry_Block_Adapter;
import independenceday.setvideoringtoneforcalls.vidringtone.db.DataBaseHelper;

/**
 * The block list: calls from these numbers are ended. Add picks a contact's number, and each
 * row's remove button takes one out.
 */
public class Harry_Contact_Block extends AppCompatActivity {
    /**
     * Request code that tells onActivityResult the answer came from the number picker.
     */
    static final int PICK_NUMBER = 333;
    ListView list;
    DataBaseHelper mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_contact_block);
        list = findViewById(R.id.block_list);
        mydb = new DataBaseHelper(this);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_NUMBER);
            }
        });
        setAdapter();
    }

    /** Reloads the list from the database. */
    public void setAdapter() {
        Cursor cursor = mydb.getNumber();
        // The array is sized to the row count, and getPosition runs 0 to count-1, so each row
        // fills its own slot in query order.
        String[] numbers = new String[cursor.getCount()];
        while (cursor.moveToNext()) {
            numbers[cursor.getPosition()] = cursor.getString(1);
        }
        // The adapter gets a plain array, so the cursor can be closed before the list is shown.
        cursor.close();
        list.setAdapter(new Harry_Block_Adapter(this, numbers));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored.
        if (requestCode == PICK_NUMBER && resultCode == RESULT_OK) {
            // The projection asks only for NUMBER, so the number is column 0.
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            // A picked row with no data gives "", which fails the length check below; "+91
            // 98765-43210" becomes "9876543210".
            String number = cursor.moveToFirst() ? Harry_Utils.cleanNumber(cursor.getString(0)) : "";
            cursor.close();
            // For example, "98765 432" cleans to "98765432", eight characters, so it is refused.
            if (number.length() < 10) {
                Toast.makeText(this, "Invalid Number", Toast.LENGTH_SHORT).show();
                return;
            }
            // Nothing looks for an existing row, so picking the same number again adds another row
            // with it.
            mydb.InsertNumber(number);
            setAdapter();
        }
    }
}
