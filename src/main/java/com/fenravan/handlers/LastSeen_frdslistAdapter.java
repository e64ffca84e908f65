/*
 * Feeds a RecyclerView in LastSeenFriendsSelectionList that lists friends with a picture, username
 * and checkbox, one row per Lastseen_frdsModel. Each bind sets the checkbox from the model's
 * status string and then calls the activity's selectedListItemCount; clicks report the new state
 * with the friend's user id and item position through SignleCheckUncheckOption. Rows also register
 * a long-press context menu built by the ViewHolder. As in the other adapters, onCreateViewHolder
 * captures the Context that binding uses, so it must run before any bind.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenravan.R;
import com.fenravan.models.Lastseen_frdsModel;
import com.fenravan.sidemenu.LastSeenFriendsSelectionList;

import java.util.List;

public class LastSeen_frdslistAdapter extends RecyclerView.Adapter<LastSeen_frdslistAdapter.ViewHolder> {

    private static final String TAG = "CountactsAdapter";
    /**
     * Receives both the per-bind count callback and checkbox changes; must be non-null, since
     * every bind calls it.
     */
    LastSeenFriendsSelectionList act;
    /**
     * Shared with the activity by reference; only getItemCount accepts a null list.
     */
    private List<Lastseen_frdsModel> itemsData;
    /**
     * Updated from each inflated row and used by Glide and for the placeholder drawable during
     * binding.
     */
    private Context context;

    // Constructor
    public LastSeen_frdslistAdapter(List<Lastseen_frdsModel> itemsData, LastSeenFriendsSelectionList act) {
        this.itemsData = itemsData;
        this.act = act;
    }

    @Override
    public LastSeen_frdslistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lsfrdslist, parent, false);

        // create ViewHolder
        LastSeen_frdslistAdapter.ViewHolder viewHolder = new LastSeen_frdslistAdapter.ViewHolder(itemLayoutView);
        // Stored here because the constructor receives no Context.
        context = itemLayoutView.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final LastSeen_frdslistAdapter.ViewHolder viewHolder, final int position) {
        // - get user data element from your dataset at this position

        // - replace the contents of the view with that user data element
        Log.e(TAG, "onBindViewHolder: position is :" + position);

        // Loads the friend's picture as a center-cropped Bitmap with the default icon as
        // placeholder and replaces it with a circular drawable once loaded.
        Glide
                .with(context)
                .load(itemsData.get(position).getLs_user_pic())
                .asBitmap()
                .centerCrop()
                .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                .into(new BitmapImageViewTarget(viewHolder.item_ls_userpic_civ) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        viewHolder.item_ls_userpic_civ.setImageDrawable(circularBitmapDrawable);
                    }
                });
        viewHolder.item_ls_username_tv.setText(itemsData.get(position).getLs_user_username());
        Log.e(TAG, "checkedpos : " + position + " status :" + itemsData.get(position).getLs_checkstatus());

        // Status "1" ticks the box, any other value unticks it, and null throws
        // NullPointerException. selectedListItemCount is called in both branches, so the activity
        // is notified once per bind whether or not the row is selected, including on scroll and
        // rebinding.
        if (itemsData.get(position).getLs_checkstatus().equals("1")) {
            viewHolder.item_ls_selection_chk.setChecked(true);
            act.selectedListItemCount();

        } else {
            viewHolder.item_ls_selection_chk.setChecked(false);
            act.selectedListItemCount();

        }

        // Uses onClick so the setChecked calls above do not trigger it; the box has already
        // toggled when it runs, so a tick sends "1" and an untick sends "0", together with the
        // friend's user id and stored item position.
        viewHolder.item_ls_selection_chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewHolder.item_ls_selection_chk.isChecked()) {
                    act.SignleCheckUncheckOption("1", itemsData.get(position).getLs_user_id(), itemsData.get(position).getItem_position());
                } else {
                    act.SignleCheckUncheckOption("0", itemsData.get(position).getLs_user_id(), itemsData.get(position).getItem_position());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Null list means 0 rows, so the list stays empty until data is supplied.
        return itemsData == null ? 0 : itemsData.size();
    }

    /**
     * Besides caching the row's views, the holder acts as the context-menu listener for its own
     * row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {


        private ImageView item_ls_userpic_civ;
        private TextView item_ls_username_tv;
        private CheckBox item_ls_selection_chk;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            item_ls_selection_chk = itemLayoutView.findViewById(R.id.item_ls_selection_chk);
            item_ls_userpic_civ = itemLayoutView.findViewById(R.id.item_ls_userpic_civ);
            item_ls_username_tv = itemLayoutView.findViewById(R.id.item_ls_username_tv);

            // Registering the holder on the row view makes a long-press on any row build the menu
            // in onCreateContextMenu.
            itemLayoutView.setOnCreateContextMenuListener(this);
        }


        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            // All three items share group 0 and order 0, so they keep insertion order; item ids 1,
            // 2 and 3 distinguish Block, Mute and Delete when a selection is handled.
            menu.add(0, 1, 0, "Block");//groupId, itemId, order, title
            menu.add(0, 2, 0, "Mute");
            menu.add(0, 3, 0, "Delete");
        }
    }
}
