/*
 * Base for screens whose content view is built in code: init stores the host Activity and builds
 * the view once, and show installs that view with setContentView and then calls onShow, so init
 * must run before show.
 */
package com.vellazo.sdk.ui;

import android.app.Activity;
import android.view.View;

public abstract class BaseActivityView {
    public Activity activity;
    protected View contentView;

    /**创建页面显示内容*/
    protected abstract View buildView();
    /**显示*/
    public void show() {
        if (activity == null) {
            new NullPointerException("实例化对象后,init(T activity) 方法没有调用.");
        }
        this.activity.setContentView(this.contentView);
        // onShow runs only after setContentView, so subclasses can safely touch the installed
        // views there.
        onShow();
    }
    /**显示之后调用*/
    public void onShow() {
    }
    /**必须调用，才能构造并显示*/
    public void init(final Activity activity) {
        this.activity = activity;
        // buildView runs after activity is assigned, so a subclass can use activity while building
        // its views.
        this.contentView = buildView();
        if (this.contentView == null) {
            new NullPointerException("buildView() 方法不能返回为空间!!");
        }
    }
}
