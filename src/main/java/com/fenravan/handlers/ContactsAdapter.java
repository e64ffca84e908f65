/*
 * Lists ContactsModel items as item_contacts rows showing a name, a phone number, a selection
 * checkbox and an invite control, and reports user actions back to Contacts. Ticking or clearing a
 * row's box calls Contacts.SignleCheckUncheckOption with check or uncheck and the item's stored
 * position. Tapping invite calls Contacts.composeMessage with the row's phone number. Both calls
 * cast the adapter's context, which onCreateViewHolder sets to the inflated row's context, so the
 * RecyclerView must sit inside a Contacts context.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.commonusedclasses.Contacts;
import com.fenravan.models.ContactsModel;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    private static final String TAG = "CountactsAdapter";
    private Context context;
    private List<ContactsModel> itemsData;


    public ContactsAdapter(List<ContactsModel> itemsData, Context context)
    {
        this.itemsData = itemsData;
        this.context = context;
    }

    @Override
    public ContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacts, parent, false);

        // create a new view
        ContactsAdapter.ViewHolder viewHolder = new ContactsAdapter.ViewHolder(itemLayoutView);

        // The click listeners cast this context to Contacts; if it is not one, the cast throws
        // when a row is clicked.
        context = itemLayoutView.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ContactsAdapter.ViewHolder viewHolder, final int pos) {

        final int position=pos;
        Log.e(TAG, "onBindViewHolder: position is :"+position );

          viewHolder.item_contact_username_tv.setText(itemsData.get(position).getUsername());
          viewHolder.item_contact_phone_tv.setText(itemsData.get(position).getUser_phone());

         // Only the exact status uncheck clears the box; any other non-null value, such as check,
         // ticks it. A null status would throw here.
         if (itemsData.get(position).getStatus().equals("uncheck"))
         {

             viewHolder.item_contact_selection_chk.setChecked(false);
         }else {
             viewHolder.item_contact_selection_chk.setChecked(true);
         }
        // The listener captures position at bind time, so it acts on whichever item held that
        // index when the row was last bound. It identifies the contact to Contacts by the model's
        // own stored item position, not by the adapter position.
        viewHolder.item_contact_selection_chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // CheckBox toggles before its click listener runs, so isChecked already gives the new
            // state: ticking a box sends check.
            if (viewHolder.item_contact_selection_chk.isChecked())
            {
                ((Contacts)context).SignleCheckUncheckOption("check",itemsData.get(position).getItem_position());
            }
            else
            {
                ((Contacts)context).SignleCheckUncheckOption("uncheck",itemsData.get(position).getItem_position());
            }

            }
        });

        // Invite passes only the phone number, read from the item at the bound position.
        viewHolder.item_contact_invite_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Contacts)context).composeMessage(itemsData.get(position).getUser_phone());

            }
        });

    }



    @Override
    public int getItemCount() {

        return itemsData == null ? 0 : itemsData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_contact_userpic_civ;
        public TextView item_contact_username_tv;
        public TextView item_contact_phone_tv;
        public CheckBox item_contact_selection_chk;
        public RelativeLayout item_contact_main_rl;
        public TextView item_contact_invite_btn;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
         item_contact_userpic_civ = (ImageView) itemLayoutView.findViewById(R.id.item_contact_userpic_civ);
         item_contact_username_tv = (TextView) itemLayoutView.findViewById(R.id.item_contact_username_tv);
         item_contact_phone_tv = (TextView) itemLayoutView.findViewById(R.id.item_contact_phone_tv);
         item_contact_selection_chk = (CheckBox) itemLayoutView.findViewById(R.id.item_contact_selection_chk);
         item_contact_main_rl = (RelativeLayout) itemLayoutView.findViewById(R.id.item_contact_main_rl);
         item_contact_invite_btn = (TextView) itemLayoutView.findViewById(R.id.item_contact_invite_btn);

        }
    }
}
