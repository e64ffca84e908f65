/*
 * Feeds a RecyclerView of phone contacts, one row per ContactsModel, showing name, phone number, a
 * circular Glide-loaded picture, a selection checkbox and an invite button. The row is inflated in
 * onCreateViewHolder, which also captures the Context used later for Glide and resources, so
 * binding depends on creation having run first. Both interactive widgets forward to the Posts
 * fragment: the checkbox reports a new selection state with the model's item position, and the
 * invite button passes the contact's phone number to composeMessage. The adapter itself keeps no
 * selection state.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenravan.R;
import com.fenravan.home.Posts;
import com.fenravan.models.ContactsModel;

import java.util.List;

public class HomecontactsAdapter extends RecyclerView.Adapter<HomecontactsAdapter.ViewHolder> {
    private static final String TAG = "CountactsAdapter";

    /**
     * Shared with the caller by reference; only getItemCount guards against it being null.
     */
    private List<ContactsModel> itemsData;

    /**
     * Reassigned from each newly inflated row; onBindViewHolder uses it for Glide and for the
     * placeholder drawable, so it must be set before the first bind.
     */
    private Context context;
    Posts frag;

    // Constructor
    public HomecontactsAdapter(List<ContactsModel> itemsData, Posts frag) {
        this.itemsData = itemsData;
        this.frag = frag;
    }

    @Override
    public HomecontactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacts, parent, false);

        // create ViewHolder
        HomecontactsAdapter.ViewHolder viewHolder = new HomecontactsAdapter.ViewHolder(itemLayoutView);
        // Captured here because the constructor takes no Context.
        context = itemLayoutView.getContext();
        return viewHolder;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final HomecontactsAdapter.ViewHolder viewHolder, final int position) {
        // - get contact data element from your dataset at this position

        // - replace the contents of the view with that contact data element
        Log.e(TAG, "onBindViewHolder: position is :" + position);
        viewHolder.item_contact_username_tv.setText(itemsData.get(position).getUsername());
        viewHolder.item_contact_phone_tv.setText(itemsData.get(position).getUser_phone());


        // Same pipeline as the other rows: the picture is decoded as a Bitmap, center-cropped,
        // shown with the default icon while loading, and handed to the target below.
        Glide
                .with(context)
                .load(itemsData.get(position).getProfile_pic())
                .asBitmap()
                .centerCrop()
                .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                .into(new BitmapImageViewTarget(viewHolder.item_contact_userpic_civ) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Wrapping the bitmap in a RoundedBitmapDrawable with setCircular(true)
                        // sets the radius to half the shorter side, turning the square crop into a
                        // circle.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        viewHolder.item_contact_userpic_civ.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Exactly "uncheck" unticks the box; every other value ticks it, and a null status throws
        // NullPointerException. Setting both cases matters because holders are recycled with their
        // old checkbox state.
        if (itemsData.get(position).getStatus().equals("uncheck")) {
            viewHolder.item_contact_selection_chk.setChecked(false);
        } else {
            viewHolder.item_contact_selection_chk.setChecked(true);
        }

        // onClick, unlike a checked-change listener, does not fire for the setChecked calls above,
        // so binding never echoes back to the fragment.
        viewHolder.item_contact_selection_chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box has already toggled when onClick runs, so a tick sends "check" and an
                // untick sends "uncheck"; unlike the suggestion rows, only the stored item
                // position is passed, no user id.
                if (viewHolder.item_contact_selection_chk.isChecked()) {
                    frag.SignleCheckUncheckOption("check", itemsData.get(position).getItem_position());
                } else {
                    frag.SignleCheckUncheckOption("uncheck", itemsData.get(position).getItem_position());
                }
            }
        });

        // The phone number sent here is the same value shown in the phone TextView of this row.
        viewHolder.item_contact_invite_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.composeMessage(itemsData.get(position).getUser_phone());
            }
        });

    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public ImageView item_contact_userpic_civ;
        public TextView item_contact_username_tv, item_contact_phone_tv;
        public RelativeLayout item_contact_main_rl;
        public CheckBox item_contact_selection_chk;
        public Button item_contact_invite_btn;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            item_contact_userpic_civ = itemLayoutView.findViewById(R.id.item_contact_userpic_civ);
            item_contact_username_tv = itemLayoutView.findViewById(R.id.item_contact_username_tv);
            item_contact_phone_tv = itemLayoutView.findViewById(R.id.item_contact_phone_tv);
            item_contact_selection_chk = itemLayoutView.findViewById(R.id.item_contact_selection_chk);
            item_contact_main_rl = itemLayoutView.findViewById(R.id.item_contact_main_rl);
            item_contact_invite_btn = itemLayoutView.findViewById(R.id.item_contact_invite_btn);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so an unset data source renders an empty list.
        return itemsData == null ? 0 : itemsData.size();
    }
}
