package com.brivivex.academy.listener;

/**
 * 滚动到底部监听器
 */

public interface OnBottomListener {
  /**
   * Reports reaching the bottom and touch moves, with list positions and counts.
   */
  public void onBottom(int lastItem, int itemCount, int visibleItemCount);
  public void onTouchMove(boolean canScrollDown, int firstVisibleItem, int lastItem, int itemCount, int visibleItemCount);
}
