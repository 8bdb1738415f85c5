package com.brivivex.academy.listener;

/**
 * 滚动到底部监听器
 */

public interface OnBottomListener {
  /**
   * Reports reaching the bottom and touch moves, with coordinates.
   */
  public void onBottom(int x, int y, int oldY);
  public void onTouchMove(boolean down, int x, int y, int oldx, int oldy);
}
