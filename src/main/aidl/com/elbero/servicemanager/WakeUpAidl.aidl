package com.elbero.servicemanager;

interface WakeUpAidl {
    void init(boolean isRecognite);
    void startRecord();
    void finishRecord();
}
