/*
 * Shows global search results on the full search screen, with the same data and row-tap handling
 * as GlobalSearchAdapter but a different row layout and no see-more area. It reuses
 * GlobalSearchAdapter.ViewHolder, so item_globalsearchactivity must contain the four view ids this
 * adapter uses. The see-more field stays null if its id is absent, which is harmless because this
 * adapter never reads it. A row tap opens Home with "goto" set to "home" when the row's user id
 * equals the session's "user_id", otherwise OtherUserProfile with "other_id".
 */
package com.fenravan.handlers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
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
import com.fenravan.home.Home;
import com.fenravan.home.OtherUserProfile;
import com.fenravan.models.GlobalSearchModel;
import com.fenravan.utils.SessionManager;

import java.util.List;

public class GlobalSearchAdapterFullView extends RecyclerView.Adapter<GlobalSearchAdapter.ViewHolder>
{

private List<GlobalSearchModel> itemsData;
/**
 * Overwritten by the inflated view's context in onCreateViewHolder. Glide, resource lookups and
 * activity starts all use it.
 */
private Context context;
private static final String TAG = "CountriesAdapter";
SessionManager session;
private int itemcount;




public GlobalSearchAdapterFullView(List<GlobalSearchModel> itemsData,Context context)
{
	this.itemsData = itemsData;
	this.context=context;
	// Built once from the constructor's context and read on each tap for the current user id.
	session=new SessionManager(context);
}

@Override
public GlobalSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
{

	View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_globalsearchactivity, parent, false);
	
	// The holder type matches this class's generic parameter. Its constructor looks up views by id
	// in the row layout inflated above.
	GlobalSearchAdapter.ViewHolder viewHolder = new GlobalSearchAdapter.ViewHolder(itemLayoutView);
	
	context = itemLayoutView.getContext();
	
	itemcount=getItemCount();
	
	return viewHolder;
}

@Override
public void onBindViewHolder(final GlobalSearchAdapter.ViewHolder viewHolder,final int pos)
{
	final int position=pos;	
	
	viewHolder.item_globalsearch_username_tv.setText(itemsData.get(position).getUser_username());
	
	viewHolder.item_globalsearch_address_tv.setText(itemsData.get(position).getUser_address());
	
	// A custom target wraps the decoded bitmap in a circular drawable, and the default icon shows
	// until the picture loads.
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
			// Exact string match. A null stored id throws NullPointerException before any screen
			// opens.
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
	
	
	
	
	

}

@Override
public int getItemCount() {
	// A null list is treated as empty.
	return (itemsData == null) ? 0 : itemsData.size();
}

public static class ViewHolder extends RecyclerView.ViewHolder
{
	
	
	public TextView item_globalsearch_username_tv,item_globalsearch_address_tv;
	public ImageView item_globalsearch_userpic_civ;
	public RelativeLayout item_globalsearch_main_rl;
	
	
	public ViewHolder(View itemLayoutView)
	{
		super(itemLayoutView);
		
		item_globalsearch_username_tv=(TextView)itemLayoutView.findViewById(R.id.item_globalsearch_username_tv);
		item_globalsearch_address_tv=(TextView)itemLayoutView.findViewById(R.id.item_globalsearch_address_tv);
		item_globalsearch_userpic_civ=(ImageView)itemLayoutView.findViewById(R.id.item_globalsearch_userpic_civ);
		item_globalsearch_main_rl=(RelativeLayout)itemLayoutView.findViewById(R.id.item_globalsearch_main_rl);
		
	}

	

	
}






}
