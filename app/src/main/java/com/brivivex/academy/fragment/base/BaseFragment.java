/*
 * Base for fragments. The first onCreateView inflates the layout, injects the annotated views and
 * then runs readIntent, initControls and setListeners in that order. Later calls return the same
 * root view. Loading-dialog calls are passed on to the hosting activity when it implements
 * OnLoadingViewListener.
 */
package com.brivivex.academy.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.listener.OnLoadingViewListener;

/**
 * Fragment 基类：加载布局、注入 @ViewId 控件，依次调用 readIntent、initControls、setListeners；加载框用所在页面的
 */
public abstract class BaseFragment extends Fragment implements OnLoadingViewListener {

    /**
     * Kept across view destruction, so an instance sets up its views only once however often its
     * view is recreated.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 同一实例再次创建视图时（如 FragmentStatePagerAdapter 缓存的实例）复用根视图，不重复初始化
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // A view can have only one parent. Detaching it from the old container avoids an
                // IllegalStateException when the framework adds it again.
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Injection runs before readIntent, so the subclass setup methods can already use the
        // injected fields.
        BaseActivity.injectViews(this, BaseFragment.class, rootView);
        readIntent();
        initControls(savedInstanceState);
        setListeners();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void readIntent();

    protected abstract void initControls(Bundle savedInstanceState);

    protected abstract void setListeners();

    private OnLoadingViewListener getLoadingView() {
        // Returns null while the fragment is detached, because getActivity() is then null, or when
        // the activity does not implement the interface. In both cases the forwarding methods do
        // nothing.
        return getActivity() instanceof OnLoadingViewListener ? (OnLoadingViewListener) getActivity() : null;
    }

    @Override
    public void onShowLoadingDialog() {
        OnLoadingViewListener view = getLoadingView();
        if (view != null) {
            view.onShowLoadingDialog();
        }
    }

    @Override
    public void onShowLoadingDialog(String txt) {
        OnLoadingViewListener view = getLoadingView();
        if (view != null) {
            view.onShowLoadingDialog(txt);
        }
    }

    @Override
    public void onDismissLoadingDialog() {
        OnLoadingViewListener view = getLoadingView();
        if (view != null) {
            view.onDismissLoadingDialog();
        }
    }
}
