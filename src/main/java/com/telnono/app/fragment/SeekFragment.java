/*
 * Shows a list of ten category labels, and for the chosen one switches which child fragment is
 * visible and which release screen the publish button opens. A click on a list item stores the
 * label and its pid, builds a hide-all transaction through hideFragment, then adds a fade and a
 * show for the matching child and commits. The publish button first checks five user profile
 * fields and shows a prompt dialog if any is empty; otherwise it starts a release activity picked
 * by tv_title's tag. A broadcast with action "set" can also change the title, tag and pid from
 * outside.
 */
package com.telnono.app.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.activity.ReleaseJHActivity;
import com.telnono.app.activity.ReleaseLDActivity;
import com.telnono.app.activity.ReleaseMSActivity;
import com.telnono.app.activity.ReleaseNRActivity;
import com.telnono.app.activity.ReleaseProductActivity;
import com.telnono.app.activity.ReleaseQDActivity;
import com.telnono.app.activity.ReleaseQZActivity;
import com.telnono.app.activity.ReleaseZRActivity;
import com.telnono.app.activity.ReleaseZYActivity;
import com.telnono.app.activity.SoSoActivity;
import com.telnono.app.activity.UserInfoActivity;
import com.telnono.app.adpater.TypeAdapter;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;

import calreno.android.base.view.SelfAlertView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SeekFragment extends Fragment {

	/**
	 * Child fragments, indexed by list position 0–9, so a click position picks the fragment to
	 * show.
	 */
	private Fragment[] mFragment;
	private FragmentManager mFragmentManager;
	/**
	 * Shared between hideFragment, which builds it without committing, and the item click handler,
	 * which adds a show and commits it.
	 */
	private FragmentTransaction mFragmentTransaction;
	public LinearLayout ll_fabu;
	/**
	 * Static, so the last clicked position is shared by every instance of this fragment.
	 */
	public static int mPosition;
	private LinearLayout query;
	public TextView tv_title;
	private ListView my_list;
	public TypeAdapter my_adapter;
	/**
	 * Starts equal to the first pidList entry, which matches the first child fragment that
	 * initFragment shows.
	 */
	private String pid="d31828bac0104da5a50ba564acde21ca";
	public int tag=0;
	/**
	 * Filled in onActivityCreated in the same order as the label list, so list position i gives
	 * the pid for label i.
	 */
	public List<String> pidList = new ArrayList<String>();// 类型
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_seek, container, false);
		return view;
	}
	
	/**
	 * Updates both the text and the tag of tv_title, because the publish button reads the tag, not
	 * the text.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("set")) {
				// getExtras() must be non-null here: a "set" intent sent without extras would
				// throw.
				String type=intent.getExtras().getString("title");
				pid = intent.getExtras().getString("pid");
				tv_title.setText(type);
				tv_title.setTag(type);
				
			}
		}
	};
	
	/**
	 * Registered on the host activity, so onDestroy must unregister it on that same activity to
	 * avoid leaking the receiver.
	 */
	public void registerBoradcastReceiver() {  
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("set");  
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }  
	//注销广播  
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
        getActivity().unregisterReceiver(mBroadcastReceiver);  
    }
	
	/**
	 * The child fragments must already exist in the inflated layout, because they are looked up by
	 * ID and not created here.
	 */
	public void initFragment() {
		mFragment = new Fragment[11];
		mFragmentManager = getChildFragmentManager();
		L.d("TAG", "mFragmentManager:"+mFragmentManager);
		mFragment[0] = mFragmentManager.findFragmentById(R.id.fragement_cp);
		mFragment[1] = mFragmentManager.findFragmentById(R.id.fragement_qd);
		mFragment[2] = mFragmentManager.findFragmentById(R.id.fragement_zr);
		mFragment[3] = mFragmentManager.findFragmentById(R.id.fragement_zn);
		mFragment[4] = mFragmentManager.findFragmentById(R.id.fragement_qz);
		mFragment[5] = mFragmentManager.findFragmentById(R.id.fragement_zy);
		mFragment[6] = mFragmentManager.findFragmentById(R.id.fragement_nr);
		mFragment[7] = mFragmentManager.findFragmentById(R.id.fragement_ms);
		mFragment[8] = mFragmentManager.findFragmentById(R.id.fragement_jh);
		mFragment[9] = mFragmentManager.findFragmentById(R.id.fragement_ld);
		// All ten are hidden and only index 0 is shown in one commit, so the screen opens on the
		// first category.
		mFragmentTransaction = mFragmentManager.beginTransaction()
				.hide(mFragment[0]).hide(mFragment[1])
				.hide(mFragment[2]).hide(mFragment[3]).hide(mFragment[4])
				.hide(mFragment[5]).hide(mFragment[6]).hide(mFragment[7])
				.hide(mFragment[8]).hide(mFragment[9]);
		mFragmentTransaction.show(mFragment[0]).commit();
	}
	/**
	 * Leaves the transaction open on purpose: the caller must add a show(...) and commit(), or
	 * nothing changes.
	 */
	public void hideFragment() {
		mFragmentTransaction = mFragmentManager.beginTransaction()
				.hide(mFragment[0]).hide(mFragment[1])
				.hide(mFragment[2]).hide(mFragment[3]).hide(mFragment[4])
				.hide(mFragment[5]).hide(mFragment[6]).hide(mFragment[7])
				.hide(mFragment[8]).hide(mFragment[9]);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		query = (LinearLayout) getView().findViewById(R.id.query);
		ll_fabu = (LinearLayout) getView().findViewById(R.id.ll_fabu);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		my_list = (ListView) getView().findViewById(R.id.my_list);
		// Stored for hideSoftKeyboard, which must not run before this assignment.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		final List<String> list = new ArrayList<String>();
		list.add("产品");
		list.add("渠道");
		list.add("转让");
		list.add("租赁");
		list.add("求助");
		list.add("资源");
		list.add("牛人");
		list.add("秘书");
		list.add("聚会");
		list.add("论道");
		pidList.add("d31828bac0104da5a50ba564acde21ca");
		pidList.add("71b849205641411faccab3dc0a9d367d");
		pidList.add("86e05491bff9434d9a9a018dcc4fdd77");
		pidList.add("1a572cc5dc5c45dabef3eeba41ac8f54");
		pidList.add("eea2355f96344473bad36d9aa8b6fe29");
		pidList.add("fa4f71e3ceca484199423d40d07c12bd");
		pidList.add("0b00506e526e4322900149888613b5ef");
		pidList.add("d8f28c4dce6f4704a6d23322d1e22bd6");
		pidList.add("5764cbeaeca94863831a467d67e82c5a");
		pidList.add("6c59c336a7e84726b9b6430985b1f814");
		my_adapter = new TypeAdapter(getActivity(),list);
		my_list.setAdapter(my_adapter);
		my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Order matters: the title, tag and pid are updated before the fragments are
				// switched. For example, position 2 sets pid to pidList.get(2) and then shows
				// mFragment[2].
				mPosition = position;
				tv_title.setText(list.get(position));
				tv_title.setTag(list.get(position));
				my_list.smoothScrollToPositionFromTop(position, 0);
				// Redraws the rows so the adapter can reflect the new selection.
				my_adapter.notifyDataSetChanged();
				pid = pidList.get(position);
				// Every branch below reuses this same transaction, so it must be rebuilt on each
				// click; a committed transaction cannot be committed again.
				hideFragment();
				if(position == 0){
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					mFragmentTransaction.show(mFragment[0]).commit();
				} else if(position == 1){
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					mFragmentTransaction.show(mFragment[1]).commit();
				} else if(position == 2){
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					mFragmentTransaction.show(mFragment[2]).commit();
				} else if(position == 3){
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					mFragmentTransaction.show(mFragment[3]).commit();
				}else if(position == 4){
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					mFragmentTransaction.show(mFragment[4]).commit();
				}else if(position == 5){
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					mFragmentTransaction.show(mFragment[5]).commit();
				}else if(position == 6){
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					mFragmentTransaction.show(mFragment[6]).commit();
				} 
				else if(position == 7){
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					mFragmentTransaction.show(mFragment[7]).commit();
				}
				else if(position == 8){
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					mFragmentTransaction.show(mFragment[8]).commit();
				}
				else if(position == 9){
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					mFragmentTransaction.show(mFragment[9]).commit();
				}
				
			}
		});
		// Runs after the list listener is attached but before any click can happen, so
		// mFragmentManager is set before hideFragment needs it.
		initFragment();
		ll_fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LinkedHashMap keeps the two entries in the order they were put, so SelfAlertView
				// receives them in that order. The first maps to a null listener; the second opens
				// UserInfoActivity.
				LinkedHashMap<String, android.view.View.OnClickListener> map = new LinkedHashMap<String, android.view.View.OnClickListener>();
				map.put("过一会", null);
				map.put("去完善", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								UserInfoActivity.class));
					}
				});
				// The checks run in order (local, firm, vocation, phone, desc), and the first
				// empty field shows the same dialog, so all five must be filled before anything is
				// released.
				if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
						.getLocal())) {
					showDialog(map);
				} else if(StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
						.getFirm())) {
					showDialog(map);
				} else if(StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
						.getVocation())) {
					showDialog(map);
				} else if(StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
						.getPhone())) {
					showDialog(map);
				} else if(StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
						.getDesc())) {
					showDialog(map);
				} else {
					L.d("TAG", "发布时的TAG:"+tv_title.getTag());
					// Matches on the tag set by an item click or the "set" broadcast; if the tag
					// matches none of the ten labels, no activity starts.
					if(tv_title.getTag().equals("产品")){
						startActivity(new Intent(getActivity(),
								ReleaseProductActivity.class).putExtra("pid", "d31828bac0104da5a50ba564acde21ca"));
					}else if(tv_title.getTag().equals("渠道")){
						startActivity(new Intent(getActivity(),
								ReleaseQDActivity.class).putExtra("pid", "71b849205641411faccab3dc0a9d367d"));
					}else if(tv_title.getTag().equals("转让")){
						// Two labels share ReleaseZRActivity and are told apart only by the "type"
						// extra, which carries the label text.
						startActivity(new Intent(getActivity(),
								ReleaseZRActivity.class).putExtra("type", "转让").putExtra("pid", "86e05491bff9434d9a9a018dcc4fdd77"));
					}else if(tv_title.getTag().equals("租赁")){
						startActivity(new Intent(getActivity(),
								ReleaseZRActivity.class).putExtra("type", "租赁").putExtra("pid", "1a572cc5dc5c45dabef3eeba41ac8f54"));
					}else if(tv_title.getTag().equals("求助")){
						startActivity(new Intent(getActivity(),
								ReleaseQZActivity.class).putExtra("pid", "eea2355f96344473bad36d9aa8b6fe29"));
					}else if(tv_title.getTag().equals("资源")){
						startActivity(new Intent(getActivity(),
								ReleaseZYActivity.class).putExtra("pid", "fa4f71e3ceca484199423d40d07c12bd"));
					}else if(tv_title.getTag().equals("牛人")){
						startActivity(new Intent(getActivity(),
								ReleaseNRActivity.class).putExtra("pid", "0b00506e526e4322900149888613b5ef"));
					}else if(tv_title.getTag().equals("秘书")){
						startActivity(new Intent(getActivity(),
								ReleaseMSActivity.class).putExtra("pid", "d8f28c4dce6f4704a6d23322d1e22bd6"));
					}else if(tv_title.getTag().equals("聚会")){
						startActivity(new Intent(getActivity(),
								ReleaseJHActivity.class).putExtra("pid", "5764cbeaeca94863831a467d67e82c5a"));
					}else if(tv_title.getTag().equals("论道")){
						startActivity(new Intent(getActivity(),
								ReleaseLDActivity.class).putExtra("pid", "6c59c336a7e84726b9b6430985b1f814"));
					}
				}
			}
		});
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search screen; it passes no category or pid.
				getActivity().startActivity(new Intent(getActivity(),SoSoActivity.class));
			}
		});
		// Registered last, after tv_title is bound, because the receiver writes to tv_title.
		registerBoradcastReceiver();
	}

	/**
	 * Acts only when the window's soft input mode is not already STATE_HIDDEN and some view has
	 * focus, since the focused view's window token is needed to hide the keyboard.
	 */
	void hideSoftKeyboard() {
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private InputMethodManager inputMethodManager;

	/**
	 * The caller supplies the button map; the title and message text are fixed here.
	 */
	public void showDialog(
			LinkedHashMap<String, android.view.View.OnClickListener> map) {
		SelfAlertView.showAlertView(getActivity(), "温馨提示",
				"您的资料未完善,请完善后在发布信息!", map);
	} 

	/**
	 * Changes only the visible text: the tag, pid and visible child fragment stay as they were, so
	 * the publish button still follows the old tag.
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}
}
