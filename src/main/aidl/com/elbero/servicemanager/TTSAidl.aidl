package com.elbero.servicemanager;

interface TTSAidl {
    void setSpeakMan(String speaker);
    void setPitch(String pitch);
    void setSpeed(String speed);
    void setVolume(String volume);
    void setEnginType(String engineType);
    void init();
    void play(String text);
    void complete();
    void cancel();
}
