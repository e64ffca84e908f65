/*
 * Lists friend suggestions, each with a circular profile picture, a username and a selection
 * checkbox, and reports checkbox taps to the hosting FriendsSuggestions instance. Every bind sets
 * the checkbox from the model's status string. A tap sends "check" or "uncheck" with the user id
 * and the model's own stored item position, not the adapter position. The adapter itself leaves
 * the model unchanged.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenravan.R;
import com.fenravan.commonusedclasses.FriendsSuggestions;
import com.fenravan.models.FriendSuggestionModel;

import java.util.List;

public class FriendsSuggestionsAdapter extends RecyclerView.Adapter<FriendsSuggestionsAdapter.ViewHolder>
{

private List<FriendSuggestionModel> itemsData;
/**
 * Replaced in onCreateViewHolder by the inflated view's context, which the click handler casts to
 * FriendsSuggestions. A row hosted by any other context throws ClassCastException on tap.
 */
private Context context;
private static final String TAG = "CountriesAdapter";


public FriendsSuggestionsAdapter(List<FriendSuggestionModel> itemsData,Context context)
{
	this.itemsData = itemsData;
	this.context=context;
}

@Override
public FriendsSuggestionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
{

	View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friendsuggestions, parent, false);
	
	ViewHolder viewHolder = new ViewHolder(itemLayoutView);
	
	context = itemLayoutView.getContext();
	return viewHolder;
}

@Override
public void onBindViewHolder(final ViewHolder viewHolder,final int pos)
{
	final int position=pos;
	Log.e(TAG, "onBindViewHolder: position is :"+position );
	
	
	viewHolder.item_fs_username_tv.setText(itemsData.get(position).getUsername());
	
	Glide.with(context).load(itemsData.get(position).getUserpic()).
						asBitmap().
						centerCrop().
						placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic)).
						into(new BitmapImageViewTarget(viewHolder.item_fs_userpic_civ) 
					{
							@Override
						    protected void setResource(Bitmap resource) 
							{
						    	RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						        circularBitmapDrawable.setCircular(true);
						        viewHolder.item_fs_userpic_civ.setImageDrawable(circularBitmapDrawable);
						    }
					 });
	
	// Only "uncheck" clears the box, and any other status such as "check" shows it ticked. Both
	// branches are needed to undo the state a recycled row left behind.
	if(itemsData.get(position).getStatus().equals("uncheck"))
	{
		viewHolder.item_fs_selection_chk.setChecked(false);
	}
	else
	{
		viewHolder.item_fs_selection_chk.setChecked(true);
	}
	
	
	viewHolder.item_fs_selection_chk.setOnClickListener(new OnClickListener() 
	{
		
		@Override
		public void onClick(View view) 
		{
			// A CheckBox toggles before its click listener runs, so isChecked() already holds the
			// new state. Ticking an empty box therefore sends "check".
			if(viewHolder.item_fs_selection_chk.isChecked())
			{
				((FriendsSuggestions) context).SignleCheckUncheckOption("check",itemsData.get(position).getUserid(),itemsData.get(position).getItem_position());
			}
			else
			{
				((FriendsSuggestions) context).SignleCheckUncheckOption("uncheck",itemsData.get(position).getUserid(),itemsData.get(position).getItem_position());
			}
				
			
		}
	});
	
	
	
	
	

}

@Override
public int getItemCount() {
	// A null list counts as zero rows.
	return (itemsData == null) ? 0 : itemsData.size();
}

/**
 * Caches the row's views, looked up once per inflated layout.
 */
public static class ViewHolder extends RecyclerView.ViewHolder
{
	
	
	public ImageView item_fs_userpic_civ;
	public TextView item_fs_username_tv;
	public CheckBox item_fs_selection_chk;
	public RelativeLayout item_fs_main_rl;
	
	
	public ViewHolder(View itemLayoutView)
	{
		super(itemLayoutView);
		
		item_fs_userpic_civ=(ImageView)itemLayoutView.findViewById(R.id.item_fs_userpic_civ);
		item_fs_username_tv=(TextView)itemLayoutView.findViewById(R.id.item_fs_username_tv);
		item_fs_selection_chk=(CheckBox)itemLayoutView.findViewById(R.id.item_fs_selection_chk);
		item_fs_main_rl=(RelativeLayout)itemLayoutView.findViewById(R.id.item_fs_main_rl);
		
		
		
	}

	
	

	
}






}
