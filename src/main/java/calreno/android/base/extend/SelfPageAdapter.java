/*
 * Serves a fixed list of prebuilt views to a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that view as the page key. So isViewFromObject compares by
 * identity, and destroyItem removes that same view. Titles are optional.
 */
package calreno.android.base.extend;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 定制adapter
 */
public class SelfPageAdapter extends PagerAdapter {
	 List<View> items = null;
	List<String> titles = null;
	Context context = null;
	Handler handler = null;
	/**
	 * 构造函数
	 */
	public SelfPageAdapter(Context context,Handler handler,List<View> items) {
		this.context = context;
		this.handler = handler;
		this.items = items;;
	}
	
	public SelfPageAdapter(Context context,Handler handler,List<View> items,List<String> titles) {
		this.context = context;
		this.handler = handler;
		this.items = items;;
		this.titles = titles;
	}

	/**
	 * page数量
	 */
	@Override
	public int getCount() {
		// Items must be non-null; an empty list yields zero pages.
		return items.size();
	}

	/**
	 * 判断view和对象是否相等
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 销毁view,object参数给出了要销毁的view
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 将对应位置的view添加到容器中
	 * @param container 	page的容器
	 * @param position		page的位置
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = items.get(position);
		// A view can have only one parent, so it must be destroyed before the same position is
		// added again.
		container.addView(v);
		return v;
	}
	
	/**
	 * 给pageTitle赋予数据
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// When given, titles must be at least as long as items.
		return titles != null ? titles.get(position) : null;
	}
}
