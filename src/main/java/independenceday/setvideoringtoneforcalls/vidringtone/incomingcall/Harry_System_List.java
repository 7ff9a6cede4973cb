package independenceday.setvideoringtoneforcalls.vidringtone.incomingcall;

import android.database.Cursor;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.vidringtone.adapter.Harry_SystemAdapter;
import independenceday.setvideoringtoneforcalls.vidringtone.db.Songs;

/**
 * Tab page that lists the phone's own ringtones, in the inherited songs list. As on the external
 * tab, through its own adapter, search filters the list, a tap previews one through the shared
 * player and a long press offers, in the same dialog, to make it the default ringtone.
 */
public class Harry_System_List extends Harry_External_List {
    Harry_SystemAdapter systemAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.harry_list_fragment, container, false);
        Harry_SystemAdapter.pos = -1;
        list = rootView.findViewById(R.id.list);
        search = rootView.findViewById(R.id.search);
        font = Typeface.createFromAsset(getActivity().getAssets(), "montserrat.regular.ttf");
        search.setTypeface(font);

        songs.clear();
        RingtoneManager manager = new RingtoneManager(getActivity());
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        while (cursor.moveToNext()) {
            songs.add(new Songs(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), manager.getRingtoneUri(cursor.getPosition()).toString()));
        }
        systemAdapter = new Harry_SystemAdapter(getActivity(), songs);
        list.setAdapter(systemAdapter);

        listen();
        return rootView;
    }

    @Override
    void filter(String text) {
        systemAdapter.filter(text);
    }

    @Override
    void select(int i) {
        Harry_SystemAdapter.pos = i;
        systemAdapter.notifyDataSetChanged();
    }

    /** A system ringtone is in the media store already, so its Uri becomes the default as it is. */
    @Override
    public void set_Ringtone(String path) {
        RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, Uri.parse(path));
        Toast.makeText(getActivity(), getActivity().getString(R.string.ring_changed), Toast.LENGTH_SHORT).show();
    }
}
