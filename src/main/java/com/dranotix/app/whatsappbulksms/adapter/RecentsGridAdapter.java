/*
 * Feeds a grid with one thumbnail cell per file path in the supplied list, and marks paths
 * containing ".mp4" with a video badge. getView inflates a cell and turns the path into a content
 * URI through FileProvider. Glide then loads that URI into the cell's image with caching turned
 * off. The adapter keeps the caller's list object, so the count follows that list.
 */
package com.dranotix.app.whatsappbulksms.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.dranotix.app.whatsappbulksms.R;

import java.io.File;
import java.util.ArrayList;

public class RecentsGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself, not a copy; getCount and getView read it directly.
     */
    private ArrayList<String> paths;

    public RecentsGridAdapter(Context c, ArrayList<String> paths) {
        context = c;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new holder and cell are made on every call and the view passed in is not reused, so no
        // state from another position carries over.
        holder=new ViewHolder();

        view=inflater.inflate(R.layout.recents_grid_item,null);
        holder.thumbnail=view.findViewById(R.id.img_theme);
        ImageView videoBadge;
        videoBadge=view.findViewById(R.id.isVideo);


        view.setTag(holder);

        String imgPath=paths.get(i);

        // This is a case-sensitive substring test: "/x/clip.mp4" shows the badge, "/x/clip.MP4"
        // does not. Otherwise the badge keeps whatever visibility the layout gives it.
        if(imgPath.contains(".mp4")){
            videoBadge.setVisibility(View.VISIBLE);
        }

        // The authority is the package name plus ".provider" and must match a FileProvider the app
        // declares. A file outside that provider's configured paths makes getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(
                context,
                context.getApplicationContext()
                        .getPackageName()
                        + ".provider", new File(imgPath));


        RequestBuilder<Drawable> reqBuilder = Glide.with(context).load(uri);

        // With the disk cache and memory cache both skipped, each bind reads and decodes the file
        // again, so a file changed at the same path shows its current contents.
        reqBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
        reqBuilder.centerCrop();
        reqBuilder.skipMemoryCache(true);
        reqBuilder.into(holder.thumbnail);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Grid children need AbsListView.LayoutParams; the cell fills its column's width and
        // height.
        view.setLayoutParams(new AbsListView.LayoutParams(params));
        return view;
    }


    private static class ViewHolder  {
        ImageView thumbnail;
    }
}
