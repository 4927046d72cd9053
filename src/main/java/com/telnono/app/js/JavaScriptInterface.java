/*
 * Bridges calls from page JavaScript in a WebView to native screens and broadcasts. Each method
 * marked @JavascriptInterface becomes callable from script once an instance is registered with
 * addJavascriptInterface, as the fragments below do under the name "JavaScriptInterface". Most
 * methods start an activity and copy their arguments into Intent extras. Others send a broadcast
 * with a fixed action string, or store a value in the application singleton. Script calls reach
 * these methods on a WebView background thread, not on the main thread.
 */
package com.telnono.app.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telnono.app.AppContext;
import com.telnono.app.activity.DetailsActivity;
import com.telnono.app.activity.NRDetails;
import com.telnono.app.activity.SecRetaryDetails;
import com.telnono.app.activity.StudyActivity;
import com.telnono.app.activity.UserProfileActivity;
import com.telnono.app.activity.VideoViewActivity;
import com.telnono.app.http.AppConfig;
import com.telnono.app.util.L;

public class JavaScriptInterface {
	/**
	 * Serves as the Context for every Intent built here, and also receives the startActivity,
	 * sendBroadcast and finish calls.
	 */
	Activity activity=null;
	Handler handler=new Handler();

	WebView webView=null;
	public JavaScriptInterface(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView=webView;
	}
	@JavascriptInterface
	public void onItemClick(String title,String url,String flag){
		L.d("TAG", "onItemClick:"+url+"title:"+title);
		// msgId is always sent as an empty string here; onItemClickLT is the variant that passes a
		// real msgId and sends no flag.
		activity.startActivity(new Intent(activity, DetailsActivity.class).
				putExtra("url", url).putExtra("title", title).putExtra("msgId","").putExtra("flag",flag));
	}
	@JavascriptInterface
	public void onItemClickForYHQ(String id,String price){
		L.d("TAG", "onItemClick:"+id+"price:"+price);
		// The broadcast goes out before finish(), so receivers get the chosen id and price as this
		// activity closes.
		activity.sendBroadcast(new Intent("yhq").putExtra("id", id).putExtra("price", price));
		activity.finish();
	}
	@JavascriptInterface
	public void onItemClickForXFJL(String id){
		// The id is appended directly to the base list address, so an id of 7 yields
		// request_xiaofei_list followed by "7".
		activity.startActivity(new Intent(activity, DetailsActivity.class).
				putExtra("url", AppConfig.request_xiaofei_list+id).putExtra("title", "消费记录"));
	}
	@JavascriptInterface
	public void onItemClickPlay(String url){
		activity.startActivity(new Intent(activity, VideoViewActivity.class).
				putExtra("url", url));
	}
	@JavascriptInterface
	public void onItemClickLT(String title,String url,String msgId){
		L.d("TAG", "进入论道:"+url+"title:"+title+"msgId"+msgId);
		activity.startActivity(new Intent(activity, DetailsActivity.class).
				putExtra("url", url).putExtra("title", title).putExtra("msgId", msgId));
	}
	@JavascriptInterface
	public void onTypeItemClick(int type){
		L.d("TAG", "onItemClick:"+type);
		// Only records the type in the application singleton; nothing is opened.
		AppContext.getInstance().setAddtype(type);
	}
	@JavascriptInterface
	public void onItemMiShu(String id,int type){
		L.d("TAG", "onItemMiShu:"+id+">>"+type);
		activity.startActivity(new Intent(activity, SecRetaryDetails.class).
				putExtra("id", id).putExtra("type", type));
	}
	@JavascriptInterface
	public void onItemNR(String id){
		L.d("TAG", "onItemNR:"+id);
		activity.startActivity(new Intent(activity, NRDetails.class).
				putExtra("id", id));
	}
	@JavascriptInterface
	public void onItemXinWen(){
		activity.startActivity(new Intent(activity, StudyActivity.class).
				putExtra("pid", "1").putExtra("title", "新闻热点"));
	}
	@JavascriptInterface
	public void onItemGetTitle(String title,String id){
		// The id argument travels under the extra key "pid", not "id".
		activity.sendBroadcast(new Intent("set").
				putExtra("title", title).putExtra("pid", id));
	}
	@JavascriptInterface
	public void getUsername(String username){
		L.d("TAG", "getUsername:"+username);
		activity.sendBroadcast(new Intent("get").
				putExtra("username", username));
	}
	@JavascriptInterface
	public void getPaty(String patyId){
		L.d("TAG", "getPaty:"+patyId);
		activity.sendBroadcast(new Intent("paty").
				putExtra("patyId", patyId));
	}
	@JavascriptInterface
	public void onClickUserInfo(String username){
		activity.startActivity(new Intent(activity, UserProfileActivity.class)
		.putExtra("username", username));
	}
	
}
