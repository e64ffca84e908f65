/*
 * Shows global search results as rows with a circular picture, username and address. The last row
 * also gets a see-more area that opens the GlobalSearch screen. Tapping a row compares the
 * session's stored "user_id" with the row's user id. A match opens Home with "goto" set to "home",
 * and any other id opens OtherUserProfile with "other_id". The last-row test uses a count cached
 * when a holder is created, so it reflects the list size at the latest creation.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenravan.R;
import com.fenravan.home.GlobalSearch;
import com.fenravan.home.Home;
import com.fenravan.home.OtherUserProfile;
import com.fenravan.models.GlobalSearchModel;
import com.fenravan.utils.SessionManager;

import java.util.List;

public class GlobalSearchAdapter extends RecyclerView.Adapter<GlobalSearchAdapter.ViewHolder>
{

private List<GlobalSearchModel> itemsData;
private Context context;
private static final String TAG = "CountriesAdapter";
/**
 * Built from the constructor's context and read on every row tap to get the logged-in user id.
 */
SessionManager session;
/**
 * List size saved in onCreateViewHolder. onBindViewHolder compares positions against this value
 * instead of calling getItemCount().
 */
private int itemcount;


public GlobalSearchAdapter(List<GlobalSearchModel> itemsData,Context context)
{
	this.itemsData = itemsData;
	this.context=context;
	session=new SessionManager(context);
}

@Override
public GlobalSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
{

	View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_globalsearch, parent, false);
	
	ViewHolder viewHolder = new ViewHolder(itemLayoutView);
	
	context = itemLayoutView.getContext();
	
	itemcount=getItemCount();
	
	return viewHolder;
}

@Override
public void onBindViewHolder(final ViewHolder viewHolder,final int pos)
{
	final int position=pos;
	Log.e(TAG, "onBindViewHolder: position is :"+position );
	
	Log.e(TAG, "onBindViewHolder: itemcount is :"+itemcount );
	
	// With 5 items, itemcount is 5, so position 4 shows see-more and positions 0 to 3 hide it.
	// GONE removes the area's space, and both branches are needed because holders are recycled.
	if(position==itemcount-1)
	{
		viewHolder.item_global_seemore_rl.setVisibility(View.VISIBLE);
	}
	else
	{
		viewHolder.item_global_seemore_rl.setVisibility(View.GONE);
	}
	
	
	viewHolder.item_globalsearch_username_tv.setText(itemsData.get(position).getUser_username());
	
	viewHolder.item_globalsearch_address_tv.setText(itemsData.get(position).getUser_address());
	
	Glide.with(context).load(itemsData.get(position).getUser_pic()).
						asBitmap().
						centerCrop().
						placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic)).
						into(new BitmapImageViewTarget(viewHolder.item_globalsearch_userpic_civ) 
					{
							@Override
						    protected void setResource(Bitmap resource) 
							{
						    	RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						        circularBitmapDrawable.setCircular(true);
						        viewHolder.item_globalsearch_userpic_civ.setImageDrawable(circularBitmapDrawable);
						    }
					 });
	
	
	viewHolder.item_globalsearch_main_rl.setOnClickListener(new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			Log.e(TAG, "onClick: appuserid :"+session.getStoreData("user_id"));
			Log.e(TAG, "onClick: otheruserid :"+itemsData.get(position).getUser_id());
			// Ids must match as exact strings. equals is called on the session value, so a null
			// stored id throws NullPointerException.
			if(session.getStoreData("user_id").equals(itemsData.get(position).getUser_id()))
			{
				Intent in=new Intent(context, Home.class);
				in.putExtra("goto", "home");
				context.startActivity(in);
			}
			else
			{
				Intent in=new Intent(context, OtherUserProfile.class);
		        in.putExtra("other_id", itemsData.get(position).getUser_id());
		        context.startActivity(in);	
			}
			
		}
	});
	
	
	viewHolder.item_global_seemore_rl.setOnClickListener(new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			// Opens the search screen with no extras.
			Intent in=new Intent(context, GlobalSearch.class);
			context.startActivity(in);	
			
		}
	});
	
	
	

}

@Override
public int getItemCount() {
	return (itemsData == null) ? 0 : itemsData.size();
}

/**
 * Holds the row views, including the see-more area. GlobalSearchAdapterFullView reuses this holder
 * with another layout.
 */
public static class ViewHolder extends RecyclerView.ViewHolder
{
	
	
	public TextView item_globalsearch_username_tv,item_globalsearch_address_tv;
	public ImageView item_globalsearch_userpic_civ;
	public RelativeLayout item_globalsearch_main_rl,item_global_seemore_rl;
	
	
	public ViewHolder(View itemLayoutView)
	{
		super(itemLayoutView);
		
		item_globalsearch_username_tv=(TextView)itemLayoutView.findViewById(R.id.item_globalsearch_username_tv);
		item_globalsearch_address_tv=(TextView)itemLayoutView.findViewById(R.id.item_globalsearch_address_tv);
		item_globalsearch_userpic_civ=(ImageView)itemLayoutView.findViewById(R.id.item_globalsearch_userpic_civ);
		item_globalsearch_main_rl=(RelativeLayout)itemLayoutView.findViewById(R.id.item_globalsearch_main_rl);
		item_global_seemore_rl=(RelativeLayout)itemLayoutView.findViewById(R.id.item_global_seemore_rl);
		
	}

	

	
}






}
