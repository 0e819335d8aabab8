package com.elbero.setting;

import com.elbero.setting.IRobotClientAPI;

interface IRobotServerAPI {
    void registerClientWithPriority(IRobotClientAPI client, String json);
    void unRegisterClientWithPriority(IRobotClientAPI client, String json);
    void controlCMD(String id);
    void controlCMDsetValue(String id, int value);
    void setGSensor(boolean isGetGSensor);
    String getChargeValue();
    int getWifiValue();
    int getChargeStatus();
    String getInfraRed();
    void setChestColor(int r, int g, int b);
    void setVoice(boolean isLed);
    void u3DMode();
    void exitU3DMode();
    void setHomeType(int type);
    void showLoadingDialog(String currentPkg, String pkg, String cls, int style);
    void cancelStopRobot();
    int getHeadVersion();
    int getHeadType();
    int getBodyVersion();
    int getBodyType();
    void setIICBodyPause();
    void setIICHeadPause();
    int downloadBodySCM(String mainPath);
    void forceCloseRobot();
    void setChargeRobot();
}
