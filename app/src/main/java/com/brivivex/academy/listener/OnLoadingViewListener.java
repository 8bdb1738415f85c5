/*
 * Shows a loading dialog, with or without text, and dismisses it.
 */
package com.brivivex.academy.listener;

/**
 * 与页面无关的进度框状态控制
 */
public interface OnLoadingViewListener {

    void onShowLoadingDialog();

    void onShowLoadingDialog(String txt);

    void onDismissLoadingDialog();
}
