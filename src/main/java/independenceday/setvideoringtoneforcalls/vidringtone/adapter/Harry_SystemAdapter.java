/*
 * Binds titles from the caller's songs list into rows built from the harry_song_adapter layout,
 * and narrows them with a title search. The static pos chooses the highlighted row by its position
 * within the current songs list. Row height, thumbnail size and left margin scale from a 1080 by
 * 1920 design.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.vidringtone.db.Songs;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Same list and filter behaviour as Harry_SongAdapter, with its own highlight index. songs is the
 * caller's list and is rewritten in place by filter.
 */
public class Harry_SystemAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Songs> songs;
    Typeface font;
    LayoutInflater inflater = null;
    /**
     * Static and set to -1, which no position equals, so all titles start black.
     */
    public static int pos = -1;


    private ArrayList<Songs> list;

    public Harry_SystemAdapter(Context c, ArrayList<Songs> songs) {
        this.mContext = c;
        this.songs = songs;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Copy of songs made at construction. filter always searches this copy, never the current
        // contents of songs.
        this.list = new ArrayList<Songs>();
        this.list.addAll(songs);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.harry_song_adapter, null);

        RelativeLayout mainLay = convertView.findViewById(R.id.mainLay);

        // Integer scaling: a 1440 by 2560 screen gives a row of 175*2560/1920 = 233 pixels and a
        // 180 by 180 thumbnail with a 40 pixel margin.
        LinearLayout.LayoutParams rlp_mainlay = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 175 * mContext.getResources().getDisplayMetrics().heightPixels / 1920);
        mainLay.setLayoutParams(rlp_mainlay);

        TextView tvTitle = convertView.findViewById(R.id.listtext);
        ImageView ImageTh = convertView.findViewById(R.id.thumb_img);

        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(
                135 * mContext.getResources().getDisplayMetrics().widthPixels / 1080, 135 * mContext.getResources().getDisplayMetrics().heightPixels / 1920);
        rlp3.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp3.setMargins(30 * mContext.getResources().getDisplayMetrics().widthPixels / 1080, 0, 0, 0);
        ImageTh.setLayoutParams(rlp3);


        tvTitle.setText(songs.get(position).getTitle());
        tvTitle.setTypeface(font);
        if (pos == position) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.topbar));
        } else {
            tvTitle.setTextColor(Color.BLACK);
        }

        // All four remainders pick contact_icon, so the thumbnail does not vary by position.
        int b = position % 4;
        if (b == 0) {
            ImageTh.setImageResource(R.drawable.contact_icon);
        }
        if (b == 1) {
            ImageTh.setImageResource(R.drawable.contact_icon);
        }
        if (b == 2) {
            ImageTh.setImageResource(R.drawable.contact_icon);
        }
        if (b == 3) {
            ImageTh.setImageResource(R.drawable.contact_icon);
        }

        return convertView;
    }

    // Filter the list by title
    public void filter(String charText) {
        // Clears songs before rebuilding, so the caller's list is empty while the loop runs.
        // Matches keep the snapshot's order, and an empty query copies the whole snapshot back.
        charText = charText.toLowerCase(Locale.getDefault());
        songs.clear();
        if (charText.length() == 0) {
            songs.addAll(list);
        } else {
            for (Songs wp : list) {
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    songs.add(wp);
                }
            }
        }
        // Tells the attached list to rebind; getCount now reports the filtered size.
        notifyDataSetChanged();
    }

}
