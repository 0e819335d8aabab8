/*
 * Three setup hooks, each taking one untyped parameter.
 */
package com.pridelia.chat.common.ui;

public interface UIInitInterface {
    public void InitUI(Object para);
    public void InitConfig(Object para);
    public void LoadData(Object para);
}
