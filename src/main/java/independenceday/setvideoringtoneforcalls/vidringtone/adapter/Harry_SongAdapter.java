/*
 * Binds song titles into fixed-size rows and narrows them with a case-insensitive title search.
 * The static pos, shared by every instance, picks the one row drawn in the topbar colour; it is
 * compared with positions in the current, possibly filtered, songs list. Each row's height,
 * thumbnail size and margin scale from a 1080 by 1920 design.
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
 * Shows song titles with a search filter. songs is the caller's own list, and filter empties and
 * refills it in place, so the caller sees every change. list holds the full set.
 */
public class Harry_SongAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Songs> songs;
    LayoutInflater inflater = null;
    /**
     * -1 matches no position, so no row is highlighted until a caller sets this.
     */
    public static int pos = -1;
    Typeface font;

    private ArrayList<Songs> list;

     public Harry_SongAdapter(Context c, ArrayList<Songs> songs) {
        this.mContext = c;
        this.songs = songs;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Snapshot of songs taken only here. Songs added to the caller's list later are not in
         // it, and they disappear on the next filter call.
         this.list = new ArrayList<Songs>();
         this.list.addAll(songs);
         font = Typeface.createFromAsset(mContext.getAssets(),"montserrat.regular.ttf");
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

        // On a 1080 by 1920 screen these come out at the design values: row 175, thumbnail 135 by
        // 135, left margin 30. On a 720 by 1280 screen they become 116, 90 by 90 and 20.
        LinearLayout.LayoutParams rlp_mainlay = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 175 * mContext.getResources().getDisplayMetrics().heightPixels / 1920);
        mainLay.setLayoutParams(rlp_mainlay);

        TextView tvTitle = convertView.findViewById(R.id.listtext);
        ImageView ImageTh = convertView.findViewById(R.id.thumb_img);
        tvTitle.setTypeface(font);

        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(
                135 * mContext.getResources().getDisplayMetrics().widthPixels / 1080, 135 * mContext.getResources().getDisplayMetrics().heightPixels / 1920);
        rlp3.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp3.setMargins(30 * mContext.getResources().getDisplayMetrics().widthPixels / 1080, 0, 0, 0);
        ImageTh.setLayoutParams(rlp3);


        tvTitle.setText(songs.get(position).getTitle());
        if (pos == position) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.topbar));
        } else {
            tvTitle.setTextColor(Color.BLACK);
        }

        // Every branch of position % 4 sets contact_icon, so all rows show the same thumbnail.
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
        // Both the query and the titles are lowercased with the default locale, so the match is a
        // case-insensitive substring test: "rock" keeps "Classic Rock". An empty query restores
        // the full snapshot.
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
        // Redraws the rows from the rewritten songs list. A pos set before filtering now refers to
        // the new order.
        notifyDataSetChanged();
    }

}
