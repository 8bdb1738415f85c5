/*
 * Base class for the app's screens. onCreate sets the layout, fills the @ViewId fields and then
 * calls readIntent, initControls and setListeners in that order. So subclasses can use injected
 * views in all three hooks, and intent data is ready in initControls. The class also owns one
 * lazily created loading dialog, which subclasses and their HTTP callbacks show and dismiss.
 */
package com.brivivex.academy.activity.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.listener.OnLoadingViewListener;

import java.lang.reflect.Field;

/**
 * 页面基类：加载布局、注入 @ViewId 控件，依次调用 readIntent、initControls、setListeners；提供加载框
 */
public abstract class BaseActivity extends FragmentActivity implements OnLoadingViewListener {

    private Dialog loadingDialog;

    private TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 先取布局：子类可在 getLayoutId 里设置窗口标志
        setContentView(getLayoutId());
        // Lookups start from the decor view, so any view in the window can be found. The walk
        // stops at BaseActivity, so only subclass fields are filled.
        injectViews(this, BaseActivity.class, getWindow().getDecorView());
        readIntent();
        initControls(savedInstanceState);
        setListeners();
    }

    /**
     * 给 target 类层次（到 base 为止，不含 base）中带 @ViewId 的字段（含静态字段）赋值为 root 中对应的控件，找不到则为 null
     */
    public static void injectViews(Object target, Class<?> base, View root) {
        // Walks from the runtime class up the class chain. Example: for SearchActivity only its
        // own declared fields are scanned, because its superclass is the base.
        for (Class<?> c = target.getClass(); c != base; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (viewId == null) {
                    continue;
                }
                // Needed because the annotated fields are private.
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(viewId.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract void readIntent();

    protected abstract void initControls(Bundle savedInstanceState);

    protected abstract void setListeners();

    @Override
    public void onShowLoadingDialog() {
        onShowLoadingDialog("加载中...");
    }

    /** 只显示一个加载框，已显示时只更新文字 */
    @Override
    public void onShowLoadingDialog(String txt) {
        // The dialog is created on first use and then kept, so later calls reuse the same dialog
        // and text view.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.DialogLoadingTheme);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingText = (TextView) loadingDialog.findViewById(R.id.text_view_message);
        }
        loadingText.setText(txt);
        // The dialog is not shown while the activity is finishing. A dialog that is already
        // showing just keeps the new text.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onDismissLoadingDialog() {
        // Does nothing if no dialog has been created yet or it is already hidden, so callbacks can
        // call it every time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
