/*
 * Controller callbacks that handle normal, empty-result and exception messages and take a model.
 */
package com.pridelia.utils.db.core;

import android.os.Message;

public interface ControllerFunc {
    /**
     * 当异步方法为空时返回
     * @param msg 消息
     */
    void handleNullMsg(Message msg);
    void handleMsg(Message msg);
    int getData(Object[] params, int i);
    void setModel(ModelFunc model);
    void handleException(Message msg);
}
