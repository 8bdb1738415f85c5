/*
 * Photo-source callbacks, camera or picture, each given the clicked view.
 */
package com.brivivex.academy.listener;

import android.view.View;

/**
 * 选择照片的监听
 */
public interface SelectPhoneListener {
  public void camera(View v);
  public void picture(View v);
}
