/*
 * Shows a fixed list of five customer service accounts. Tapping a row opens ChatActivity with that
 * account's id as the "userId" extra. onCreate runs initUI, initData and initClick in that order,
 * and the back button closes the screen.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.adpater.KFAdapter;
import com.telnono.app.entity.KFInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: CustomerServiceActivity
 * @Package com.telnono.app.activity
 */

public class CustomerServiceActivity extends BaseSActivity
{
    /** 标题 */
    public TextView tv_title;
    /** 返回 */
    public LinearLayout ll_back;
    /** 标题布局 */
    public RelativeLayout rl_top;
    public ListView my_listview;
    public KFAdapter my_adpter;
    /**
     * The list order matches adapter row positions, which the item click listener uses to find the
     * tapped account's id.
     */
    public List<KFInfo> kfList=new ArrayList<KFInfo>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_customer_service);
        initUI();
        // initData must follow initUI because it sets the adapter on my_listview, which is null
        // until initUI finds it.
        initData();
        initClick();
    }
    @Override
    public void initUI()
    {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_top.setBackgroundResource(R.color.navigation_color);

        my_listview=(ListView) findViewById(R.id.my_listview);


        tv_title.setText("我的客服");

    }
    @Override
    public void initData()
    {
        KFInfo kefu1 = new KFInfo();
        kefu1.setId("11111111");
        kefu1.setName("示例商城客服2号");

        KFInfo kefu2 = new KFInfo();
        kefu2.setId("22222222");
        kefu2.setName("示例商城客服3号");

        KFInfo kefu3 = new KFInfo();
        kefu3.setId("33333333");
        kefu3.setName("示例商城客服4号");

        KFInfo kefu4 = new KFInfo();
        kefu4.setId("66666666");
        kefu4.setName("示例商城客服5号");

        KFInfo kefu5 = new KFInfo();
        kefu5.setId("123456");
        kefu5.setName("示例商城客服1号");


        // The items are added out of creation order so that the entry named 1号 is row 0. Rows
        // follow this order from then on.
        kfList.add(kefu5);
        kfList.add(kefu1);
        kfList.add(kefu2);
        kfList.add(kefu3);
        kfList.add(kefu4);
        my_adpter=new KFAdapter(this,kfList);
        my_listview.setAdapter(my_adpter);
        my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row position and indexes kfList directly. For example, tapping
                // the first row passes "123456".
                CustomerServiceActivity.this
                        .startActivity(new Intent(CustomerServiceActivity.this, ChatActivity.class).putExtra(
                                "userId", kfList.get(i).getId()));
            }
        });

    }
    @Override
    public void initClick()
    {
        // Clicks go to this activity's own onClick, which it has as a View.OnClickListener through
        // BaseSActivity.
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the back view is registered, so every other id falls through to default and
            // does nothing.
            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }
    }
}
