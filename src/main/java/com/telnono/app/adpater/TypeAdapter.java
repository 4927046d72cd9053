/*
 * Renders a list of type labels and highlights the one whose index matches the static
 * SeekFragment.mPosition. getView builds the rows and bindData styles them. bindData reads that
 * shared field each time a row is bound, so a new selection shows only after the list rebinds its
 * rows.
 */
package com.telnono.app.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnono.app.fragment.SeekFragment;

import java.util.List;

@SuppressLint("InflateParams")
public class TypeAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	public ImageLoader imageLoader;
	private LayoutInflater mInflater;

	public TypeAdapter(Context context, List<String> list) {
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

	/**
	 * Empties the caller's list in place and refreshes only when there was something to remove.
	 */
	public void clear() {
		if (list != null && list.size() > 0) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// Reuse depends on a tag stored under a key shifted by the position, so a recycled view is
		// reused only if it holds a tag for this same position.
		if (convertView != null
				&& convertView.getTag(2130837833 + position) != null) {
			mViewHolder = (ViewHolder) convertView.getTag(2130837833
					+ position);
		} else {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_type, null);
			mViewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			mViewHolder.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
		}
		return bindData(position, convertView, mViewHolder);
	}

	private View bindData(int position, View convertView, ViewHolder mViewHolder) {

		mViewHolder.tv_type.setText(list.get(position));

		// Both branches set text color and background, so a recycled row never keeps the highlight
		// of a previous position. The selected row gets the type color on white, and the others
		// get common_text over the img_type drawable.
		if (position == SeekFragment.mPosition) {
			mViewHolder.tv_type.setTextColor(context.getResources().getColor(
					R.color.type));
			mViewHolder.ll_type.setBackgroundColor(Color.WHITE);
		} else {
			mViewHolder.tv_type.setTextColor(context.getResources().getColor(
					R.color.common_text));
			mViewHolder.ll_type.setBackgroundResource(R.drawable.img_type);
		}

		return convertView;
	}

	private class ViewHolder {

		TextView tv_type;
		LinearLayout ll_type;
	}

}
