/*
 * Lets a progress view take a current value and a maximum.
 */
package com.elbero.ui.ProgressHUD.library;

/**
 * 设置进度条
 */
public interface Determinate {
    void setProgress(int progress);
    void setMax(int max);
}
