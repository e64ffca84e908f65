/*
 * Shows muted friends in a RecyclerView, and sends each row's selection and action taps to the
 * MutedFriends fragment. Each bind loads the user's picture as a circular bitmap through Glide,
 * sets the username and colours the row from its tick status string. Tapping the row reports the
 * opposite status for that user id. The three action labels first report "true" and then send an
 * action code, always in that order. The picture and name open OtherUserProfile with the user id
 * as "other_id".
 */
package com.fenravan.handlers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenravan.R;
import com.fenravan.home.OtherUserProfile;
import com.fenravan.models.Frds_MutedListModel;
import com.fenravan.sidemenu.MutedFriends;

import java.util.List;

public class Frds_MutedListAdapter extends RecyclerView.Adapter<Frds_MutedListAdapter.ViewHolder>
{

private List<Frds_MutedListModel> itemsData;
/**
 * Set from the first inflated row in onCreateViewHolder, not from the constructor. RecyclerView
 * always creates a holder before binding it, so this is set by the time onBindViewHolder uses it.
 */
private Context context;
private static final String TAG = "CountactsAdapter";
/**
 * Receives selection changes and action codes. The adapter never changes a model's tick status
 * itself.
 */
MutedFriends frag;


public Frds_MutedListAdapter(List<Frds_MutedListModel> itemsData, MutedFriends frag)
{
	this.itemsData = itemsData;
	this.frag=frag;
}

@Override
public Frds_MutedListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
{

	View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mutedfrdslist, parent, false);
	
	ViewHolder viewHolder = new ViewHolder(itemLayoutView);
	
	context = itemLayoutView.getContext();
	return viewHolder;
}

@Override
public void onBindViewHolder(final ViewHolder viewHolder,final int pos)
{
	final int position=pos;
	Log.e(TAG, "onBindViewHolder: position is :"+position );
	

	// A custom target wraps the decoded bitmap in a circular RoundedBitmapDrawable before showing
	// it. The default icon shows while the picture loads.
	Glide.with(context).load(itemsData.get(position).getUser_pic()).
						asBitmap().
						centerCrop().
						placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic)).
						into(new BitmapImageViewTarget(viewHolder.item_mutedlist_profilepic_iv) 
					{
							@Override
						    protected void setResource(Bitmap resource) 
							{
						    	RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						        circularBitmapDrawable.setCircular(true);
						        viewHolder.item_mutedlist_profilepic_iv.setImageDrawable(circularBitmapDrawable);
						    }
					 });
	
	viewHolder.item_muted_username_tv.setText(itemsData.get(position).getUser_username());
	
	// Only the exact string "true" highlights the row, and any other value such as "false" gives
	// white. Both branches are needed because a recycled holder keeps the last row's background.
	if(itemsData.get(position).getTick_status().equals("true"))
	{
		viewHolder.item_mutedlist_main_ll.setBackgroundColor(context.getResources().getColor(R.color.list_selection));
		
 	}
	else
	{
		viewHolder.item_mutedlist_main_ll.setBackgroundColor(context.getResources().getColor(R.color.white));
	}
	
	// The listeners capture the bound position and read itemsData at click time. The row changes
	// colour only when the fragment changes the list and the row is bound again.
	viewHolder.item_mutedlist_main_ll.setOnClickListener(new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			Log.e(TAG, "onClick: itemstatus :"+itemsData.get(position).getTick_status());
			
			// Sends the inverse of the current status, e.g. "true" becomes "false", so each tap
			// toggles selection.
			if(itemsData.get(position).getTick_status().equals("true"))
			{
				frag.notifySelectedMutedFriend(itemsData.get(position).getUser_id(), "false");
			}
			else
			{
				frag.notifySelectedMutedFriend(itemsData.get(position).getUser_id(), "true");	
			}
			
		}
	});
	
	viewHolder.item_mutedlist_unmute_tv.setOnClickListener(new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			// Marks this user selected before sending code "6". The block and delete labels repeat
			// this order with "2" and "8".
			frag.notifySelectedMutedFriend(itemsData.get(position).getUser_id(), "true");
			frag.mutedlist_Actions("6");
		}
	});
	
	viewHolder.item_mutedlist_block_tv.setOnClickListener(new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			frag.notifySelectedMutedFriend(itemsData.get(position).getUser_id(), "true");
			frag.mutedlist_Actions("2");
		}
	});
	
	viewHolder.item_mutedlist_delete_tv.setOnClickListener(new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			frag.notifySelectedMutedFriend(itemsData.get(position).getUser_id(), "true");
			frag.mutedlist_Actions("8");
		}
	});
		
		
		
	viewHolder.item_mutedlist_profilepic_iv.setOnClickListener(new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			Intent in=new Intent(context, OtherUserProfile.class);
	         in.putExtra("other_id", itemsData.get(position).getUser_id());
	         context.startActivity(in);
			
		}
	});
		
		
	viewHolder.item_muted_username_tv.setOnClickListener(new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			Intent in=new Intent(context, OtherUserProfile.class);
	         in.putExtra("other_id", itemsData.get(position).getUser_id());
	         context.startActivity(in);
			
		}
	});
	
		
		
			

}

@Override
public int getItemCount() {
	// A null list counts as empty, so no rows are created.
	return (itemsData == null) ? 0 : itemsData.size();
}

/**
 * Looks up the row's views once per inflated layout and registers itself to build the long-press
 * menu for the whole row.
 */
public static class ViewHolder extends RecyclerView.ViewHolder implements OnCreateContextMenuListener
{
	public LinearLayout item_mutedlist_main_ll;
	public ImageView item_mutedlist_profilepic_iv,item_muted_tickstate_iv;
	public TextView item_muted_username_tv,item_mutedlist_unmute_tv,item_mutedlist_block_tv,item_mutedlist_delete_tv;
	
	public ViewHolder(View itemLayoutView)
	{
		super(itemLayoutView);
		
		item_mutedlist_main_ll=(LinearLayout)itemLayoutView.findViewById(R.id.item_mutedlist_main_ll);
		item_mutedlist_profilepic_iv = (ImageView) itemLayoutView.findViewById(R.id.item_mutedlist_profilepic_iv);
		item_muted_tickstate_iv = (ImageView) itemLayoutView.findViewById(R.id.item_muted_tickstate_iv);
		item_muted_username_tv = (TextView) itemLayoutView.findViewById(R.id.item_muted_username_tv);
		item_mutedlist_unmute_tv = (TextView) itemLayoutView.findViewById(R.id.item_mutedlist_unmute_tv);
		item_mutedlist_block_tv = (TextView) itemLayoutView.findViewById(R.id.item_mutedlist_block_tv);
		item_mutedlist_delete_tv = (TextView) itemLayoutView.findViewById(R.id.item_mutedlist_delete_tv);
		
itemLayoutView.setOnCreateContextMenuListener(this);
		
		
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
	{
		// Adds three items in group 0 with ids 4, 5 and 6. Selecting one is handled outside this
		// holder, through the framework's context-item callback with that id.
		menu.add(0, 4, 0, "Unmute");
		menu.add(0, 5, 0, "Block");
		menu.add(0, 6, 0, "Delete");
	}
	
	

	
}





}
