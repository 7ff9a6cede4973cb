/*
 * Tests the settings screen, Harry_MainActivity, and the block list, Harry_Contact_Block. Switch
 * state is read from the drawable resource each toggle image was set from. Reopening the settings
 * screen checks that switch state is kept in the VideoRingTone preferences. The block-list test
 * answers each add tap by handing a picked phone row back through the activity result, using
 * contact rows stored in PhoneProvider.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import independenceday.setvideoringtoneforcalls.PhoneProvider;
import independenceday.setvideoringtoneforcalls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    int toggle(Activity settings, int id) {
        // getCreatedFromResId tells which mipmap the image was loaded from, so on and off can be
        // checked without reading pixels.
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesKeepTheirPrefAcrossAReopenAndSlidersSetTheVolume() {
        Harry_MainActivity settings = Robolectric.buildActivity(Harry_MainActivity.class).setup().get();
        assertEquals(R.mipmap.toggle1_on, toggle(settings, R.id.cs));
        settings.findViewById(R.id.lay1).performClick();
        settings.findViewById(R.id.lay6).performClick();
        // lay6 is clicked twice, so whatever it switches ends where it began.
        settings.findViewById(R.id.lay6).performClick();
        ((SeekBar) settings.findViewById(R.id.ring_seek)).setProgress(3);
        ((SeekBar) settings.findViewById(R.id.music_seek)).setProgress(5);
        AudioManager audio = settings.getSystemService(AudioManager.class);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A new instance reads the saved preferences, so its toggles show the state saved by the
        // first screen, not the layout's defaults.
        Harry_MainActivity reopened = Robolectric.buildActivity(Harry_MainActivity.class).setup().get();
        assertFalse(reopened.getSharedPreferences("VideoRingTone", 0).getBoolean("cs", true));
        assertEquals(R.mipmap.toggle1_off, toggle(reopened, R.id.cs));
        assertEquals(R.mipmap.toggle1_on, toggle(reopened, R.id.bf));
        reopened.findViewById(R.id.lay7).performClick();
        // lay7 opens the block list.
        assertEquals(Harry_Contact_Block.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBlockListAddsShowsAndRemovesNumbersAndRejectsAShortOne() {
        PhoneProvider contacts = PhoneProvider.register(ContactsContract.AUTHORITY);
        // Each pick is a phone row id, the number as stored, and the contact name; "010-203" has
        // too few digits and is expected to be refused.
        String[][] picks = {{"5", "+1 (555) 010-2030", "Ravi"}, {"6", "98765 43210", "Asha"}, {"7", "010-203", "Short"}};
        Harry_Contact_Block block = Robolectric.buildActivity(Harry_Contact_Block.class).setup().get();
        for (String[] pick : picks) {
            Uri phone = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick[0]);
            contacts.put(phone, "data1", pick[1]);
            // The lookup row is keyed by the cleaned number so the screen finds the name; as the
            // list check below shows, "+1 (555) 010-2030" ends up as 5550102030.
            String number = Harry_Utils.cleanNumber(pick[1]);
            contacts.put(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number), "display_name", pick[2], "_id", pick[0]);
            block.findViewById(R.id.add).performClick();
            // receiveResult hands the pick back to the screen's onActivityResult, with the phone
            // row's URI as data, as the contacts picker would.
            shadowOf(block).receiveResult(shadowOf(block).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(phone));
        }
        // The last pick, the short number, gives the latest toast.
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
        ListView list = block.findViewById(R.id.block_list);
        // Only the two valid numbers were added.
        assertEquals(2, list.getAdapter().getCount());
        View ravi = list.getAdapter().getView(0, null, list);
        assertEquals("Ravi", ((TextView) ravi.findViewById(R.id.name)).getText().toString());
        assertEquals("5550102030", ((TextView) ravi.findViewById(R.id.number)).getText().toString());

        ravi.findViewById(R.id.remove).performClick();
        // The row's remove button takes the number off the list, leaving only Asha.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Asha", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
    }
}
