/*
 * Abstract activity base that requires subclasses to supply the three setup steps declared below.
 */
package com.brirera.camo.base;

import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * 该方法用于进行View的初始化,与布局控件的绑定等
     */
    public abstract void initView();

    /**
     * 该方法用于初始化全局变量
     */
    public abstract void initVars();

    /**
     * 该方法用于给View设置监听事件
     */
    public abstract void initListener();

}
