/*
 * Feeds a RecyclerView with editorial news rows, each showing a title, a description and a media
 * image loaded through Glide; tapping a row opens EditorialDetailsScreen with that item's fields
 * as extras. onCreateViewHolder inflates the row and stores the inflated view's Context in a
 * shared field. onBindViewHolder then uses that field for Glide, for resources and for starting
 * the activity, so a holder must be created before any bind. The constructor keeps the list it is
 * given, and getItemCount treats a null list as empty.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.fenravan.R;
import com.fenravan.home.EditorialDetailsScreen;
import com.fenravan.models.EditorialNewsModel;

import java.util.List;

public class EditorialNewsAdapter extends RecyclerView.Adapter<EditorialNewsAdapter.ViewHolder> {

    private static final String TAG = "InvitationsAdapter";
    /**
     * Kept by reference, not copied, so changes the caller makes appear on the next bind; the
     * RecyclerView only re-lays out rows when the adapter is notified.
     */
    private List<EditorialNewsModel> itemsData;
    /**
     * Set in onCreateViewHolder from the inflated row and null until the first holder exists;
     * every bind and click depends on it.
     */
    private Context context;

    public EditorialNewsAdapter(List<EditorialNewsModel> itemsData) {
        this.itemsData = itemsData;
    }

    // Create new views (invoked by the layout manager)

    @Override
    public EditorialNewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_editorialnews1, parent, false);

        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        // Records the Context so the bind step and its click listener can load images and start
        // activities without holding the parent.
        context = itemLayoutView.getContext();
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int pos) {
        // Copied into a final local so the anonymous click listener can read it; the listener
        // looks up itemsData at this index when tapped, not when bound.
        final int position = pos;
        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData
        Log.e(TAG, "onBindViewHolder: position is :" + position);
        viewHolder.item_editorialnews_list_title_tv.setText(itemsData.get(position).getNews_title());
        viewHolder.item_editorialnews_list_newsdesc_tv.setText(itemsData.get(position).getNews_desc());


        // A news type of exactly "1" uses news_default2 as the placeholder, and any other type
        // string, e.g. "2", takes the else branch with icn_videothumbnail. Both branches show the
        // image view and hide the video layout, so only the placeholder differs.
        if (itemsData.get(position).getNews_type().equals("1")) {
            viewHolder.item_editorialnews_list_medial_iv.setVisibility(View.VISIBLE);
            viewHolder.item_editorialnews_list_video_vv.setVisibility(View.GONE);
            // asBitmap with centerCrop decodes the media link as a still image that fills the
            // view; the placeholder shows until loading finishes.
            Glide.with(context)
                    .load(itemsData.get(position).getNews_media())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(context.getResources().getDrawable(R.drawable.news_default2))
                    .into(viewHolder.item_editorialnews_list_medial_iv);
        } else {
            viewHolder.item_editorialnews_list_medial_iv.setVisibility(View.VISIBLE);
            viewHolder.item_editorialnews_list_video_vv.setVisibility(View.GONE);
            Glide.with(context)
                    .load(itemsData.get(position).getNews_media())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(context.getResources().getDrawable(R.drawable.icn_videothumbnail))
                    .into(viewHolder.item_editorialnews_list_medial_iv);
        }

        viewHolder.item_editorialnews_list_main_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries the item's title, description, type, media link and id as extras under
                // fixed keys, so the receiving screen must use these exact names.
                Intent in = new Intent(context, EditorialDetailsScreen.class);
                in.putExtra("title", itemsData.get(position).getNews_title());
                in.putExtra("description", itemsData.get(position).getNews_desc());
                in.putExtra("media_type", itemsData.get(position).getNews_type());
                in.putExtra("media_link", itemsData.get(position).getNews_media());
                in.putExtra("id", itemsData.get(position).getNews_id());
                context.startActivity(in);

            }
        });

    }

    // inner class
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_editorialnews_list_medial_iv;
        public FullscreenVideoLayout item_editorialnews_list_video_vv;
        public TextView item_editorialnews_list_title_tv, item_editorialnews_list_newsdesc_tv;
        public LinearLayout item_editorialnews_list_main_ll;


        /**
         * Looks up each child view once per holder so binds avoid repeated findViewById calls; an
         * id missing from item_editorialnews1 leaves its field null.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            item_editorialnews_list_medial_iv = (ImageView) itemLayoutView.findViewById(R.id.item_editorialnews_list_medial_iv);
            item_editorialnews_list_video_vv = (FullscreenVideoLayout) itemLayoutView.findViewById(R.id.item_editorialnews_list_video_vv);
            item_editorialnews_list_title_tv = (TextView) itemLayoutView.findViewById(R.id.item_editorialnews_list_title_tv);
            item_editorialnews_list_newsdesc_tv = (TextView) itemLayoutView.findViewById(R.id.item_editorialnews_list_newsdesc_tv);
            item_editorialnews_list_main_ll = (LinearLayout) itemLayoutView.findViewById(R.id.item_editorialnews_list_main_ll);
        }


    }


    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of throwing.
        return (null != itemsData ? itemsData.size() : 0);

    }
}
