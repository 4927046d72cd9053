/*
 * Base activity that declares three setup steps for subclasses (views, data, click listeners) and
 * makes them click listeners; onCreate calls none of these steps.
 */
package com.telnono.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * @Title: BaseSActivity
 * @Package com.telnono.app.activity
 */

public abstract class BaseSActivity extends Activity implements View.OnClickListener
{
    /**
     * 初始化界面
     */
    public abstract void initUI();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化事件
     */
    public abstract void initClick();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
