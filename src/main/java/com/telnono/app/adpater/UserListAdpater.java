/*
 * Displays user profiles as list rows with avatar, nickname, vocation, location, level badge and
 * description. getView supplies a ViewHolder with the six views of item_user, and bindData fills
 * them from the UserInfo at that position. It loads the avatar through the shared ImageLoader
 * instance. The vocation, location, level and description fields are written on both their empty
 * and filled paths, so a reused row shows none of those fields left over from another user.
 */
package com.telnono.app.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.applib.model.UserInfo;
import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnono.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class UserListAdpater extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by the constructor argument; clear() therefore empties the list the caller passed
	 * in.
	 */
	List<UserInfo> list = new ArrayList<UserInfo>();
	public ImageLoader imageLoader;
	private LayoutInflater mInflater;

	public UserListAdpater(Context context, List<UserInfo> list) {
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
		if (list != null && list.size() > 0) {
			list.clear();
			notifyDataSetChanged();
		}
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
			convertView = mInflater.inflate(R.layout.item_user, null);
			mViewHolder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
			mViewHolder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			mViewHolder.tv_hy = (TextView) convertView.findViewById(R.id.tv_hy);
			mViewHolder.tv_dy = (TextView) convertView.findViewById(R.id.tv_dy);
			mViewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			mViewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
		}
		return bindData(position, convertView, mViewHolder);
	}

	private View bindData(int position, View convertView, ViewHolder mViewHolder) {

		// displayImage loads the picture at getPicUrl into iv_face; Universal Image Loader does
		// this asynchronously.
		imageLoader.displayImage(list.get(position).getPicUrl(), mViewHolder.iv_face);
		mViewHolder.tv_username.setText(list.get(position).getNickName());
		// An empty vocation is written as blank text rather than skipped, which clears text bound
		// for an earlier user on a recycled row.
		String hangye = list.get(position).getVocation();
		if (StringUtils.isEmpty(hangye)) {
			mViewHolder.tv_hy.setText("");
		} else {
			mViewHolder.tv_hy.setText(hangye);
		}
		// Location follows vocation with a bar separator, so a location "Hefei" is shown as
		// "|Hefei". An empty location leaves the field blank, so no stray bar appears.
		String diyu = list.get(position).getLocal();
		if (StringUtils.isEmpty(diyu)) {
			mViewHolder.tv_dy.setText("");
		} else {
			mViewHolder.tv_dy.setText("|" + diyu);
		}
		// Levels "0" to "3" map to badges V0 to V3. An empty value or any other string, such as
		// "5" or "01", falls back to V0.
		String level = list.get(position).getLevel();
		if (StringUtils.isEmpty(level)) {
			mViewHolder.tv_level.setText("V0");
		} else {
			if (level.equals("0")) {
				mViewHolder.tv_level.setText("V0");
			} else if (level.equals("1")) {
				mViewHolder.tv_level.setText("V1");
			} else if (level.equals("2")) {
				mViewHolder.tv_level.setText("V2");
			} else if (level.equals("3")) {
				mViewHolder.tv_level.setText("V3");
			} else {
				mViewHolder.tv_level.setText("V0");
			}
		}
		String desc = list.get(position).getDesc();
		if (StringUtils.isEmpty(desc)) {
			mViewHolder.tv_desc.setText("");
		} else {
			mViewHolder.tv_desc.setText(desc);
		}
		return convertView;
	}

	private class ViewHolder {

		TextView tv_hy;
		TextView tv_dy;
		ImageView iv_face;
		TextView tv_username;
		TextView tv_level;
		TextView tv_desc;
	}

}
