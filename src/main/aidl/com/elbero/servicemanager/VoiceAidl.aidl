package com.elbero.servicemanager;

interface VoiceAidl {
    void initOnline();
    void initOffline();
    void setTips(boolean isTips);
    void setSound(boolean isSound);
    void startRecord();
    void finishRecord();
    void stopService();
}
