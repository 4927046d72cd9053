/*
 * Lists group names with one extra footer row after the last group. getView returns a cached
 * FootView for the position just past the data and inflates a name row for every other position,
 * trimming the displayed name in bindData. The footer is created lazily and kept in footView, so
 * hideZDLoad and hideALL only affect it once getView or getFootView has built it.
 */
package com.telnono.app.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.StringUtils;
import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnono.app.entity.GroupInfo;
import com.telnono.app.util.L;
import com.telnono.app.view.FootView;

import java.util.List;

@SuppressLint({ "InflateParams", "UseSparseArrays" })
public class GroupAdapter extends BaseAdapter {

	private Context context;
	private List<GroupInfo> list;
	public ImageLoader imageLoader;
	private LayoutInflater mInflater;
	public int showType = 0;
	public View view1;
	public FootView footView;

	public GroupAdapter(Context context, List<GroupInfo> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	// Counts one row more than the list holds, which makes room for the footer; a null list yields
	// no rows at all, footer included.
	public int getCount() {
		return list == null ? 0 : list.size() + 1;
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder = null;

		L.d("NEW", list.size() + "--------------------" + position);

		// 默认添加页脚
		if (position == list.size()) {
			// Position list.size() is the extra slot counted by getCount; with 3 groups, position
			// 3 gets the footer and view1 keeps a reference to it.
			view1 = getFootView();
			return view1;
		}

		// 更新row的view
		if (convertView != null
				&& convertView.getTag(2130837833 + position) != null) {
			mViewHolder = (ViewHolder) convertView
					.getTag(2130837833 + position);
		} else {
			// 数据行
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_group, null);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
		}

		return bindData(position, convertView, mViewHolder);
	}

	private View bindData(int position, View convertView, ViewHolder mViewHolder) {

		if (StringUtils.isEmpty(list.get(position).getGroupName())) {
			mViewHolder.name.setText("");
		} else {
			// Names longer than two characters lose their last two characters, so "ABCDE" shows as
			// "ABC"; a name of one or two characters is shown whole.
			if ((list.get(position).getGroupName().length()) > 2) {
				mViewHolder.name.setText(list.get(position).getGroupName()
						.substring(0, list.get(position).getGroupName().length() - 2));
			} else {
				mViewHolder.name.setText(list.get(position).getGroupName());
			}
		}
		return convertView;
	}

	private class ViewHolder {

		TextView name;
	}

	/**
	 * 获取添加的页脚
	 */
	public View getFootView() {

		// Builds the footer once and returns the same instance afterwards, so hideZDLoad and
		// hideALL act on the view that is in the list.
		if (footView == null) {
			footView = new FootView(context);
			return footView;
		} else {
			return footView;
		}
	}

	public void hideZDLoad(int type) {
		if (footView != null) {
			// Type 0 shows the footer and any other value hides it; before the footer exists the
			// call does nothing.
			if (type == 0) {
				footView.show();
			} else {
				footView.hide();
			}
		}
	}

	/**
	 * 隐藏整个页脚
	 */
	public void hideALL() {
		if (footView != null) {
			footView.hideAll();
		}
	}

}
