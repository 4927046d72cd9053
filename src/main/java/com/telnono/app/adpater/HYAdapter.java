/*
 * Shows the name of each IndustryInfo as a single text row. getView obtains a ViewHolder, either
 * from a position-keyed tag on a recycled view or by inflating item_hy, and bindData writes the
 * name into tv_title. The list passed to the constructor is the one displayed and the one clear()
 * empties.
 */
package com.telnono.app.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnono.app.entity.IndustryInfo;
import com.telnono.app.util.L;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class HYAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The initial empty list is replaced by the constructor argument, which may be null; getCount
	 * then reports no rows.
	 */
	List<IndustryInfo> list = new ArrayList<IndustryInfo>();
	public ImageLoader imageLoader;
	private LayoutInflater mInflater;

	public HYAdapter(Context context, List<IndustryInfo> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		// Does nothing for a null or already empty list; otherwise it clears the caller's list
		// object itself, since the reference is shared, and notifies the adapter's observers.
		if (list != null && list.size() > 0) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A holder is reused only when the recycled view carries one under the key offset by this
		// row's position; otherwise a new row is inflated.
		if (convertView != null
				&& convertView.getTag(2130837833 + position) != null) {
			mViewHolder = (ViewHolder) convertView.getTag(2130837833
					+ position);
		} else {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_hy, null);
			mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mViewHolder.ll_name = (LinearLayout) convertView.findViewById(R.id.ll_name);
		}
		return bindData(position, convertView, mViewHolder);
	}

	private View bindData(int position, View convertView, ViewHolder mViewHolder) {

		L.d("TAG", list.get(position).getName());
		mViewHolder.tv_title.setText(list.get(position).getName());

		return convertView;
	}

	private class ViewHolder {

		TextView tv_name;
		TextView tv_title;
		LinearLayout ll_name;
	}

}
