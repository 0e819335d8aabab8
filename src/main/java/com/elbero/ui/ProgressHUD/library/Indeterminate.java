/*
 * Lets an indeterminate progress animation have its speed scaled.
 */
package com.elbero.ui.ProgressHUD.library;

/**
 * 设置动画速度
 */
public interface Indeterminate {
  void setAnimationSpeed(float scale);
}
