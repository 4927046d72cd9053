/*
 * A list adapter that shows one contact name per row using the platform's single-text row layout.
 * It recycles rows through a ViewHolder kept in each row's tag, and a null list counts as zero
 * rows.
 */
package com.telnono.app.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.app.entity.KFInfo;

import java.util.List;

/**
 * 客服列表：每行显示客服名称（系统自带的 simple_list_item_1 行布局）
 */
public class KFAdapter extends BaseAdapter {

	private Context context;
	private List<KFInfo> list;
	private LayoutInflater mInflater;

	public KFAdapter(Context context, List<KFInfo> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A recycled view is reused only when its tag is this adapter's holder; any other view is
		// replaced by a newly inflated row.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			mViewHolder = (ViewHolder) convertView.getTag();
		} else {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			mViewHolder.tv_name = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(mViewHolder);
		}
		String name = list.get(position).getName();
		// A null name is shown as empty text, so a reused row never keeps the previous contact's
		// name.
		mViewHolder.tv_name.setText(name == null ? "" : name);
		return convertView;
	}

	private class ViewHolder {

		TextView tv_name;
	}

}
