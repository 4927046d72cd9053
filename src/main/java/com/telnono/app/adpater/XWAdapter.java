/*
 * An adapter that reports zero rows, so a list bound to it stays empty and is never asked to build
 * a row view.
 */
package com.telnono.app.adpater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 新闻列表的适配器。StudyFragment 只声明了这个类型的字段，从未创建或使用它，
 * 所以这里只是一个没有数据的空适配器。
 */
public class XWAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

}
