/*
 * Lists the audio files found under external storage in one tab and lets the user preview one or
 * set it as the ringtone. onCreateView builds the view, attaches the listeners and starts
 * SongFinder, whose background walk through checkDirectory fills the songs field. Only when that
 * walk finishes are the songs sorted with NameAsc and handed to a new Harry_SongAdapter, so until
 * then the list has no rows and filter() does nothing. A tap previews the file through the
 * activity's static player. A long press opens a confirm dialog whose yes button registers the
 * file in MediaStore and makes it the default ringtone.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.incomingcall;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.vidringtone.adapter.Harry_SongAdapter;
import independenceday.setvideoringtoneforcalls.vidringtone.db.Songs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Harry_External_List extends Fragment {
    ListView list;
    ArrayList<Songs> songs = new ArrayList<>();
    EditText search;
    ImageView search_img;
    Harry_SongAdapter adapter;
    Typeface font;
    ProgressDialog progress;
    /**
     * Sort alphabet for NameAsc: a character's weight is its index here, from 0 for '0' up to 61
     * for 'z'.
     */
    String ASC_ORDER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.harry_list_fragment, container, false);
        // Clears the adapter's static selected row, so a rebuilt tab starts with no row
        // highlighted.
        Harry_SongAdapter.pos = -1;
        progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading...");
        progress.setCancelable(false);

        list = rootView.findViewById(R.id.list);
        search = rootView.findViewById(R.id.search);

        search_img = rootView.findViewById(R.id.search_img);
        font = Typeface.createFromAsset(getActivity().getAssets(), "montserrat.regular.ttf");
        search.setTypeface(font);

        // Sizes are scaled from a 1080x1920 reference screen with integer division: on a 720x1280
        // screen the icon is 720*50/1080 = 33 by 1280*52/1920 = 34 pixels, with a left margin of
        // 720*30/1080 = 20.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels*50 / 1080),(getResources().getDisplayMetrics().heightPixels*52 / 1920));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins((getResources().getDisplayMetrics().widthPixels*30 / 1080),0,0,0);
        search_img.setLayoutParams(lp);

        // songs is a field, so without this a second onCreateView on the same fragment instance
        // would append every file again after the earlier results.
        songs.clear();
        listen();
        // The listeners are already attached, but taps cannot reach songs before the scan ends
        // because the list has no adapter, and so no rows, until onPostExecute.
        new SongFinder().execute();
        return rootView;
    }

    /** Search, tap and long press on the list, through this tab's filter() and select(). */
    void listen() {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lowercased with the device locale before it reaches the adapter's filter.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                filter(text);
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The static selection is set and redrawn before playback, so the tapped row shows
                // as selected even if playback fails.
                select(i);
                play(songs.get(i).getPath());
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Resetting the shared player stops any running preview before the set-ringtone
                // dialog opens.
                Harry_Music_List.player.reset();
                dialog(songs.get(position).getPath());
                return true;
            }
        });
    }

    /**
     * Filters this tab's adapter with the search text. A text restored with the view, before the
     * scan has made the adapter, is applied when the scan ends.
     */
    void filter(String text) {
        if (adapter != null) {
            adapter.filter(text);
        }
    }

    /** Highlights row i of this tab's adapter. */
    void select(int i) {
        // pos is static on the adapter class, so this one index is the selection for every
        // Harry_SongAdapter, not only this tab's.
        Harry_SongAdapter.pos = i;
        adapter.notifyDataSetChanged();
    }

    /** Previews a tone through the shared player; a tone that can't play is passed over. */
    void play(String path) {
        try {
            // reset returns the player to its idle state, from which setDataSource is accepted,
            // whether or not a preview was playing.
            Harry_Music_List.player.reset();
            Harry_Music_List.player.setDataSource(getActivity(), Uri.parse(path));
            // prepare() is synchronous and runs on the UI thread here, so a slow or large file
            // delays the response to the tap.
            Harry_Music_List.player.prepare();
            Harry_Music_List.player.start();
        }
        catch (Exception e){
            e.toString();
        }
    }

    public void dialog(final String path) {
        final Dialog dialog = new Dialog(getActivity());
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must come before setContentView, because Android refuses window features that are
        // requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.harry_set_ringtone);

        LinearLayout lay = dialog.findViewById(R.id.mainLay);
        // The dialog body is 960x388 on the 1080x1920 reference; on 720x1280 that gives 640x258.
        lay.setLayoutParams(new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 960 / 1080), (getResources().getDisplayMetrics().heightPixels * 388 / 1920)));

        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        TextView title = dialog.findViewById(R.id.title);
        title.setTypeface(font);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 225 / 1080, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        lp1.setMargins(0, 0, (getResources().getDisplayMetrics().widthPixels * 40 / 1080), 0);
        no.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 225 / 1080, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        yes.setLayoutParams(lp2);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The ringtone is written before the dialog closes. Failures inside set_Ringtone
                // are only logged, so the dialog closes either way.
                set_Ringtone(path);
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void set_Ringtone(String path)
    {
        // For example, "/storage/emulated/0/Music/song.mp3" gives the name "song.mp3" and the
        // title "song". Paths from the scan always contain the dot, because checkDirectory keeps
        // only names that end in one of five extensions.
        String name = path.substring(path.lastIndexOf("/") + 1);
        String nameWithoutExtension = name.substring(0,name.lastIndexOf("."));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE,nameWithoutExtension );
        values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        try
        {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
            // Removes any row already registered for this exact path, so setting the same file
            // again replaces its row instead of adding another.
            getActivity().getContentResolver().delete(
                    uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            Uri newUri = getActivity().getContentResolver().insert(uri, values);
            Log.e("","=====Enter ===="+newUri);
            // The URI returned by insert becomes the system default ringtone. The toast appears
            // only if nothing above threw; any exception, such as a missing write-settings grant
            // on newer Android, ends in the catch with just a log line.
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(getActivity(), getActivity().getString(R.string.ring_changed), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("","Error"+e.getMessage());
        }
    }

    class SongFinder extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the user waits until the whole scan finishes.
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s)
        {
            // A tab that a rotation replaced while it scanned is gone, with its screen and dialog.
            if (!isAdded()) {
                return;
            }
            // Sorted before the adapter is created, so rows first appear in NameAsc order.
            Collections.sort(songs,new NameAsc());
            progress.dismiss();
            // The list gets its adapter only here, after doInBackground has stopped appending to
            // songs on the worker thread.
            adapter = new Harry_SongAdapter(getActivity(), songs);
            list.setAdapter(adapter);
            filter(search.getText().toString());
            super.onPostExecute(s);
        }
        @Override
        protected String doInBackground(String... params)
        {
            // Concatenating with "" turns the File into its path string.
            String SD_CARD_ROOT = "" + Environment.getExternalStorageDirectory();
            checkDirectory(new File(SD_CARD_ROOT));
            return null;
        }
    }

    void checkDirectory(File dir)
    {
        File listFile[] = dir.listFiles();
        // unreadable directories give no listing
        if (listFile == null)
        {
            return;
        }
        for(File f:listFile)
        {
            if(f.isDirectory())
            {
                // Depth-first recursion, so the stack grows with the depth of folder nesting.
                checkDirectory(f);
            }
            else
            {
                if ((f.isFile() || f.canRead() || f.getTotalSpace() > 0 ))
                {
                    // The suffix match is case-sensitive, so a file named "SONG.MP3" is not
                    // listed.
                    if ((f.getName().endsWith(".mp3") || f.getName().endsWith(".m4a")|| f.getName().endsWith(".3gp")|| f.getName().endsWith(".wav")|| f.getName().endsWith(".aac")))
                    {
                        // Runs on the worker thread; the main thread reads songs only in
                        // onPostExecute, after doInBackground has returned.
                        songs.add(new Songs(f.getName(),f.getAbsolutePath()));
                    }
                }
            }
        }
    }

    /**
     * Orders titles one character at a time by position in ASC_ORDER: digits, then upper case, then
     * lower case, so "B" (11) sorts before "a" (36). Characters outside ASC_ORDER map to -1, sort
     * before digits and tie with each other.
     */
    class NameAsc implements Comparator<Songs>
    {
        @Override
        public int compare(Songs lhs, Songs rhs) {

            // rc1 and rc2 start equal, so the loop's first check passes.
            int rc = 0,rc1 = 0,rc2=0;

            // Stops after the first position whose weights differ, leaving those weights in rc1
            // and rc2. For example, "ab" vs "ac" ends with rc1 = 37 and rc2 = 38.
            for(int i = 0; i < Math.min(lhs.getTitle().length(), rhs.getTitle().length()) && rc1 == rc2; i++)
            {
                rc1  = ASC_ORDER.indexOf(lhs.getTitle().charAt(i));
                rc2 = ASC_ORDER.indexOf(rhs.getTitle().charAt(i));
            }
            // Length decides only when every shared position tied, and the shorter title comes
            // first: "ab" vs "abc" gives 2 - 3 = -1, and an empty title vs "a" gives 0 - 1 = -1.
            // Otherwise the first differing weights decide, 37 - 38 = -1 above. Equal lengths with
            // every position tied return 0.
            if(rc1 == rc2 && lhs.getTitle().length()!=rhs.getTitle().length())
                rc = lhs.getTitle().length() - rhs.getTitle().length();
            else
                rc = rc1-rc2;

            return rc;
        }
    }
}
