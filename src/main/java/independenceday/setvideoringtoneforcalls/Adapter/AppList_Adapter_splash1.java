/*
 * Lists promoted apps as rows of icon and title, and opens a row's link with ACTION_VIEW when the
 * row is tapped. Three parallel lists are read at the same adapter position, so item i uses link
 * i, name i and icon i. getItemCount follows the link list, so the name and icon lists must be at
 * least as long. BackActivity creates it from its static lists after parsing cached JSON.
 */
package independenceday.setvideoringtoneforcalls.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import independenceday.setvideoringtoneforcalls.R;

import java.util.ArrayList;

public class AppList_Adapter_splash1 extends RecyclerView.Adapter<AppList_Adapter_splash1.MyViewHolder> {
    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();
    private Context context;
    SparseBooleanArray mSparseBooleanArray;
    private static LayoutInflater inflater = null;
    int width;

    /**
     * Stores the caller's list references without copying them, so clearing and refilling those
     * lists changes what this adapter reads. The argument order is links, icons, names.
     */
    public AppList_Adapter_splash1(Context applicationContext, ArrayList<String> links, ArrayList<String> icons, ArrayList<String> names) {
        context = applicationContext;
        dLink = links;
        dName = names;
        dIcon = icons;
        mSparseBooleanArray = new SparseBooleanArray(dLink.size());
    }

    @Override
    public AppList_Adapter_splash1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_appstore_splash, parent, false);
        return new AppList_Adapter_splash1.MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtname;
        public TextView sfc;
        public ImageView imgIcon;
        public int position = getAdapterPosition();

        public MyViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_thumbnail);
            txtname = itemView.findViewById(R.id.tv_title);
            sfc = itemView.findViewById(R.id.sfc);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtname.setText(dName.get(position));
        // A TextView set to marquee ellipsizing only scrolls its text while it is selected.
        holder.txtname.setSelected(true);
        // Glide shows the launcher icon while the icon URL is loading.
        Glide.with(context).load(dIcon.get(position)).
                placeholder(R.mipmap.ic_launcher).
                into(holder.imgIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener uses the position captured when the row was bound to pick the link.
                Uri uri = Uri.parse(dLink.get(position));
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        System.gc();
    }


    @Override
    public int getItemCount() {
        return dLink.size();
    }


}
