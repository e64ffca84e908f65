/*
 * Feeds a RecyclerView of friend suggestions, one row per FriendSuggestionModel, showing a
 * username, a circular Glide-loaded picture and a checkbox. onCreateViewHolder inflates the row
 * and captures the Context that onBindViewHolder needs for image loading, so binding relies on a
 * holder having been created first, which RecyclerView guarantees. Checkbox clicks are not stored
 * in the adapter but reported to the Posts fragment, whose data drives the status string read on
 * the next bind.
 */
package com.fenravan.handlers;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenravan.R;
import com.fenravan.home.Posts;
import com.fenravan.models.FriendSuggestionModel;

import java.util.List;

public class HomeFriendssugAdapter extends RecyclerView.Adapter<HomeFriendssugAdapter.ViewHolder> {
    private static final String TAG = "CountriesAdapter";

    /**
     * Held by reference, not copied; a null list is tolerated only by getItemCount, which then
     * reports zero rows.
     */
    private List<FriendSuggestionModel> itemsData;

    /**
     * Overwritten on every onCreateViewHolder call with the inflated row's Context; Glide and the
     * placeholder lookup read it during binding.
     */
    private Context context;
    Posts frag;

    // Constructor
    public HomeFriendssugAdapter(List<FriendSuggestionModel> itemsData, Posts frag) {
        this.itemsData = itemsData;
        this.frag = frag;
    }

    @Override
    public HomeFriendssugAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friendsuggestions, parent, false);

        // create ViewHolder
        HomeFriendssugAdapter.ViewHolder viewHolder = new HomeFriendssugAdapter.ViewHolder(itemLayoutView);
        // The constructor receives no Context, so it is captured here; without it onBindViewHolder
        // would dereference null.
        context = itemLayoutView.getContext();
        return viewHolder;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final HomeFriendssugAdapter.ViewHolder viewHolder, final int position) {
        // - get suggestion data element from your dataset at this position

        // - replace the contents of the view with that suggestion data element
        Log.e(TAG, "onBindViewHolder: position is :" + position);
        viewHolder.item_fs_username_tv.setText(itemsData.get(position).getUsername());


        // Loads the picture as a Bitmap, center-cropped to the view, with the default icon shown
        // until it arrives; the custom target replaces Glide's plain bitmap with a rounded
        // drawable.
        Glide
                .with(context)
                .load(itemsData.get(position).getUserpic())
                .asBitmap()
                .centerCrop()
                .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                .into(new BitmapImageViewTarget(viewHolder.item_fs_userpic_civ) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // setCircular sets the corner radius to half the shorter side, so the
                        // square center crop is drawn as a circle.
                        circularBitmapDrawable.setCircular(true);
                        viewHolder.item_fs_userpic_civ.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Only the exact string "uncheck" clears the box; any other status, such as "check", ticks
        // it, and a null status throws NullPointerException. Both branches set the state
        // explicitly because a recycled holder still carries the previous row's checkbox state.
        if (itemsData.get(position).getStatus().equals("uncheck")) {
            viewHolder.item_fs_selection_chk.setChecked(false);
        } else {
            viewHolder.item_fs_selection_chk.setChecked(true);
        }

        // A click listener is used, not a change listener, so the setChecked calls above never
        // report back to the fragment.
        viewHolder.item_fs_selection_chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CheckBox toggles itself before the click listener runs, so isChecked is the new
                // state: ticking an empty box sends "check" with the user id and stored item
                // position, unticking sends "uncheck".
                if (viewHolder.item_fs_selection_chk.isChecked()) {
                    frag.SignleCheckUncheckOption("check", itemsData.get(position).getUserid(), itemsData.get(position).getItem_position());
                } else {
                    frag.SignleCheckUncheckOption("uncheck", itemsData.get(position).getUserid(), itemsData.get(position).getItem_position());
                }
            }
        });

    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public ImageView item_fs_userpic_civ;
        public TextView item_fs_username_tv;
        public RelativeLayout item_fs_main_rl;
        public CheckBox item_fs_selection_chk;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            item_fs_userpic_civ = itemLayoutView.findViewById(R.id.item_fs_userpic_civ);
            item_fs_username_tv = itemLayoutView.findViewById(R.id.item_fs_username_tv);
            item_fs_selection_chk = itemLayoutView.findViewById(R.id.item_fs_selection_chk);
            item_fs_main_rl = itemLayoutView.findViewById(R.id.item_fs_main_rl);
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe count: a null list yields 0, so the RecyclerView shows nothing instead of
        // failing.
        return itemsData == null ? 0 : itemsData.size();
    }
}
