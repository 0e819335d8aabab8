package com.elbero.setting;

interface IRobotClientAPI {
    void callback(String msg);
    void onLeftEarTouchCallback(int value);
    void onRightEarTouchCallback(int value);
    void onEarsTouchCallback(int value);
    void onBackKeyClick(int value);
    void onRightFootTouchCallback(int value);
    void onLeftFootTouchCallback(int value);
    void onFeetTouchCallback(int value);
    void onRightHandTouchCallback(int value);
    void onLeftHandTouchCallback(int value);
    void onHandsTouchCallback(int value);
    void onChestTouchCallback(int value);
    void onInfraredFrontRightFootCallback(int value);
    void onInfraredBackRightFootCallback(int value);
    void onInfraredFrontLeftFootCallback(int value);
    void onInfraredBackLeftFootCallback(int value);
    void onInfraredRightBackCallback(int value);
    void onInfraredLeftBackCallback(int value);
    void onInfraredRightChestCallback(int value);
    void onInfraredLeftChestCallback(int value);
    void onHeadNodComplete();
    void onHeadMoveComplete();
    void onLeftHandMoveComplete();
    void onRightHandMoveComplete();
    void onNoPower();
    void onChargeStatus(int value);
    void onOrientationChange(double pitch, double roll, double yaw);
    void onDataReceived(in int[] data);
    void onBackKeyLongClick();
}
