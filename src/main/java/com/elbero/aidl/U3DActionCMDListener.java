/*
 * OnBegin takes a robot command and returns a string; OnFinish receives tts text.
 */
package com.elbero.aidl;

public interface U3DActionCMDListener {
    String OnBegin(String robot_cmd);
    public void OnFinish(String tts);
}
