/*
 * Supplies the tab button views for the grid. Each item is inflated fresh and shows its pressed or
 * default drawable according to its pressed flag. A tap on the image is forwarded to the listener
 * given to setOnClickListener, if one is set.
 */
package com.mivovia.wu;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class MyAdapter extends BaseAdapter  {
	private Context mContext;
	private List<TabMemberItem> mItems;
	private View.OnClickListener mCallBack;
	private LayoutInflater layoutInflater;
	
	public MyAdapter(Context ctx) {
		mContext = ctx;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Keeps the caller's list itself, so later flag changes made in that list show on the next
	 * getView. A null list is ignored and the previous one kept.
	 */
	public void setAddonList(List<TabMemberItem> list) {
		if (list == null) {
			return;
		}
		mItems = list;
		for (int i=0; i<mItems.size(); i++) {
			Log.e("TabDebug", "" + mItems.get(i).getPressedFlag());
		}
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ( mItems != null && mItems.size() > position ) ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	public void setOnClickListener(View.OnClickListener l) {
		mCallBack = l;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("TabDebug", "getView");
		// convertView is never reused, so every call inflates a new item view.
		View v = layoutInflater.inflate(R.layout.item_layout, null);
		ImageView img = v.findViewById(R.id.image);
		
		if (mItems.get(position).getPressedFlag()) {
			Log.e("TabDebug", "pressed position = " + position);
			img.setBackgroundDrawable(mContext.getResources().getDrawable(mItems.get(position).getPressedDrawableId()));
		} else {
			img.setBackgroundDrawable(mContext.getResources().getDrawable(mItems.get(position).getDefaultDrawableId()));
		}

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mCallBack != null) {
					// The callback receives the whole inflated item view, not the image that was
					// tapped.
					mCallBack.onClick(v);
				}
			}
		});
		
		return v;
	}

	
}
