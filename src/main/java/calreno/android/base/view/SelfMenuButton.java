/*
 * Plain holder pairing a menu title with a click listener and an arbitrary tag object, with no
 * behavior beyond its getters and setters.
 */
package calreno.android.base.view;

import android.view.View;

public class SelfMenuButton{
	private String menuTitle;
	private View.OnClickListener onClick;
	private Object tag;
	
	public SelfMenuButton(){
		
	}
	
	public String getMenuTitle() {
		return menuTitle;
	}

	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	public View.OnClickListener getOnClick() {
		return onClick;
	}

	public void setOnClick(View.OnClickListener onClick) {
		this.onClick = onClick;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	
}
