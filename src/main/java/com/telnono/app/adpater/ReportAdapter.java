package com.telnono.app.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one string per row, with a check mark on the row whose index equals checkedPosition.
 */
@SuppressLint("InflateParams")
public class ReportAdapter extends BaseAdapter {

	private Context context;
	List<String> list = new ArrayList<String>();
	public ImageLoader imageLoader;
	private LayoutInflater mInflater;
	/**
	 * Defaults to 0, so the first row is checked until setCheckedPosition is called. An index
	 * outside the list checks no row.
	 */
	int checkedPosition;

	public ReportAdapter(Context context, List<String> list) {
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
	 * This empties the caller's list in place. Observers are notified only when it held entries.
	 */
	public void clear() {
		if (list != null && list.size() > 0) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * This does not refresh the list. Call notifyDataSetChanged afterwards so the visible rows
	 * move the check mark.
	 */
	public void setCheckedPosition(int position) {
		checkedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView != null
				&& convertView.getTag(2130837833 + position) != null) {
			mViewHolder = (ViewHolder) convertView.getTag(2130837833
					+ position);
		} else {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_report, null);
			mViewHolder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
			mViewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
		}
		return bindData(position, convertView, mViewHolder);
	}

	private View bindData(int position, View convertView, ViewHolder mViewHolder) {

		// Both branches set the visibility, so each row shows the check state for the current
		// checkedPosition.
		if (checkedPosition == position) {
			mViewHolder.img_check.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.img_check.setVisibility(View.GONE);
		}

		mViewHolder.tv_text.setText(list.get(position));

		return convertView;
	}

	private class ViewHolder {

		ImageView img_check;
		TextView tv_text;
	}

}
