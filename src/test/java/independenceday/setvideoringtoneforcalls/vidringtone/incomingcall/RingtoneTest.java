/*
 * Tests the ringtone screen, Harry_Music_List, which has a system tab built from the media
 * provider's internal audio and an external tab built from audio files found on external storage.
 * Setup registers PhoneProvider for the media authority with two ringtone rows, creates files on
 * storage, and makes media players report errors instead of throwing. The screen is then built, so
 * the external scan sees those files. The helpers find a tab's ListView by fragment class, read
 * titles through the adapter, type into the tab's search box and answer the long-press dialog. The
 * preview player is the static Harry_Music_List.player, so every test checks playback through it.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import independenceday.setvideoringtoneforcalls.PhoneProvider;
import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.Wait;
import independenceday.setvideoringtoneforcalls.vidringtone.adapter.Harry_SystemAdapter;
import independenceday.setvideoringtoneforcalls.vidringtone.db.Songs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    /**
     * Besides serving the two rows, the provider keeps the rows inserted into it in inserted,
     * which the external-tab test reads.
     */
    PhoneProvider media;
    ActivityController<Harry_Music_List> screen;
    Harry_Music_List music;

    @Before
    public void openRingtones() throws Exception {
        media = PhoneProvider.register("media");
        media.put(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "_id", 1L, "title", "Beep", "title_key", "beep");
        media.put(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "_id", 2L, "title", "Chime", "title_key", "chime");
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Music").mkdirs();
        // notes.txt is not audio and c.wav sits in a subfolder; the external tab is expected to
        // drop the first and find the second.
        for (String name : new String[]{"b.mp3", "A.m4a", "notes.txt", "Music/c.wav"}) {
            new File(storage, name).createNewFile();
        }
        // As on a phone, start() on a player with nothing to play reports an error, not a crash.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // setup() runs after the files exist, so the background scan started by the screen finds
        // them.
        screen = Robolectric.buildActivity(Harry_Music_List.class).setup();
        music = screen.get();
    }

    ListView list(Class<?> tab) {
        for (Fragment fragment : music.getSupportFragmentManager().getFragments()) {
            // The class must match exactly; a missing tab fails with the class in the message.
            if (fragment.getClass() == tab) {
                return fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError(tab);
    }

    List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so titles
            // come from the adapter even for rows not on screen.
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listtext)).getText().toString());
        }
        return titles;
    }

    void search(ListView list, String text) {
        ((EditText) ((View) list.getParent()).findViewById(R.id.search)).setText(text);
    }

    void longPressAndAnswer(ListView list, int position, int answer) {
        // The listener is called directly with a null view and the position as id; it must open
        // the yes/no dialog that the next line clicks.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
    }

    Uri playChime(ListView system) {
        Uri chime = Uri.parse(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/2");
        // MediaInfo(1000, 0) gives the shadow player a 1000 ms track with no preparation delay;
        // without it the shadow would not know this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music, chime), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Position 1 is Chime, the second system row.
        system.performItemClick(null, 1, 1);
        return chime;
    }

    Uri defaultRingtone() {
        return RingtoneManager.getActualDefaultRingtoneUri(music, RingtoneManager.TYPE_RINGTONE);
    }

    @Test
    public void systemTabListsTheRingtonesPlaysATapFiltersAndSetsTheDefault() {
        ListView system = list(Harry_System_List.class);
        assertEquals(Arrays.asList("Beep", "Chime"), titles(system));
        Uri chime = playChime(system);
        // The adapter's static pos records the tapped row.
        assertEquals(1, Harry_SystemAdapter.pos);
        assertTrue(Harry_Music_List.player.isPlaying());

        longPressAndAnswer(system, 0, R.id.no);
        // No leaves the default ringtone unset, and it starts out null here.
        assertEquals(null, defaultRingtone());
        longPressAndAnswer(system, 1, R.id.yes);
        assertEquals(chime, defaultRingtone());
        assertEquals("Ringtone changed", ShadowToast.getTextOfLatestToast());

        // The upper-case "CHI" still finds "Chime", so the filter ignores case.
        search(system, "CHI");
        assertEquals(Arrays.asList("Chime"), titles(system));
    }

    @Test
    public void externalTabListsTheAudioFilesInOrderAndSetsOneAsTheRingtone() throws Exception {
        ListView external = list(Harry_External_List.class);
        // The external list is filled in the background, so its adapter stays null until the scan
        // ends.
        Wait.until(() -> external.getAdapter() != null);
        assertEquals(Arrays.asList("A.m4a", "b.mp3", "c.wav"), titles(external));
        search(external, "M4A");
        assertEquals(Arrays.asList("A.m4a"), titles(external));
        // Clearing the search restores the full list, so position 1 is b.mp3 again.
        search(external, "");
        longPressAndAnswer(external, 1, R.id.yes);
        String path = new File(Environment.getExternalStorageDirectory(), "b.mp3").getAbsolutePath();
        // Setting a file inserts a media row holding its path, flagged as a ringtone.
        assertEquals(path, media.inserted.get(0).getAsString("_data"));
        assertTrue(media.inserted.get(0).getAsBoolean("is_ringtone"));
        // The default ringtone becomes the content URI for that path plus "/1", which matches the
        // first row inserted into the provider.
        assertEquals(Uri.parse(MediaStore.Audio.Media.getContentUriForPath(path) + "/1"), defaultRingtone());
    }

    @Test
    public void aSearchOnTheExternalTabOutlivesRotationsWhileItLoads() throws Exception {
        ListView external = list(Harry_External_List.class);
        Wait.until(() -> external.getAdapter() != null);
        search(external, "M4A");
        PausedExecutorService scans = new PausedExecutorService();
        // The paused executor holds every scan queued from here on until runAll, so both
        // recreations happen while scans are still pending.
        ShadowPausedAsyncTask.overrideExecutor(scans);
        screen.recreate().recreate();
        // recreate() replaces the activity, and list() reads fragments from music, so music must
        // point at the new instance.
        music = screen.get();
        scans.runAll();
        ListView rotated = list(Harry_External_List.class);
        Wait.until(() -> rotated.getAdapter() != null);
        // The "M4A" search typed before the rotations still filters the list once the held scans
        // finish.
        assertEquals(Arrays.asList("A.m4a"), titles(rotated));
    }

    @Test
    public void nameAssPutsDigitsThenUpperThenLowerCaseAndAShorterPrefixFirst() {
        List<Songs> songs = new ArrayList<>();
        for (String title : new String[]{"abc", "ab", "B", "a", "7"}) {
            songs.add(new Songs(title, title));
        }
        // NameAsc is an inner class, so it needs an outer Harry_External_List instance.
        songs.sort(new Harry_External_List().new NameAsc());
        List<String> titles = new ArrayList<>();
        for (Songs song : songs) {
            titles.add(song.getTitle());
        }
        // By character codes, '7' (55) sorts before 'B' (66), which sorts before 'a' (97), and "a"
        // comes before "ab" before "abc" because a prefix comes first.
        assertEquals(Arrays.asList("7", "B", "a", "ab", "abc"), titles);
    }

    @Test
    public void backStopsThePreviewAndLeaves() throws Exception {
        playChime(list(Harry_System_List.class));
        assertTrue(Harry_Music_List.player.isPlaying());
        music.findViewById(R.id.back).performClick();
        // Back must stop the preview before the activity finishes.
        assertFalse(Harry_Music_List.player.isPlaying());
        assertTrue(music.isFinishing());
    }

    @Test
    public void returningResumesAPausedPreviewButDoesNotReplayAFinishedOne() {
        playChime(list(Harry_System_List.class));
        screen.pause();
        // Pausing the screen pauses the preview, and resuming restarts it.
        assertFalse(Harry_Music_List.player.isPlaying());
        screen.resume();
        assertTrue(Harry_Music_List.player.isPlaying());
        // Two seconds is longer than the 1000 ms track, so playback completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(Harry_Music_List.player.isPlaying());
        screen.pause().resume();
        // A track that has finished is not replayed on resume.
        assertFalse(Harry_Music_List.player.isPlaying());
    }
}
