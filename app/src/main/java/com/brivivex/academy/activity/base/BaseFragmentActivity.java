package com.brivivex.academy.activity.base;

/**
 * 承载 Fragment 的页面基类（BaseActivity 已是 FragmentActivity）
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
