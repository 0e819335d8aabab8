/*
 * Holds one snapshot of the robot's charging, touch, button, volume, LED and infrared distance
 * values as plain public fields that other code writes and reads. Most fields also have a getter
 * and setter that only copy the value, so direct field access and accessor calls share the same
 * storage. Nothing is validated or converted here, and a setter stores any int it is given. A new
 * instance starts with every int at zero except the charge level and the two long-press back-key
 * fields, which start at non-zero values.
 */
package com.pridelia.driver;

public class RobotBean {
    public int chargeStatus;               //充电插头状态：(1:接入，0:未接入)
    /**
     * Starts at 100, the top of its stated range, so a bean read before any charge update reports
     * a full battery; setChargeValue does not clamp, so a value such as 120 or -5 is stored as
     * given.
     */
    public int chargeValue = 100;          //充电剩余电量：取值范围0~100
    public int phoneStatus;                //手机晃动状态：(晃动:1，没有晃动:0 )
    public int leftEar;                    //左耳触碰状态：(0:放手，1:触碰)
    public int rightEar;                   //右耳触碰状态：(0:放手，1:触碰)
    public int leftFoot;                   //左腿触碰状态：(0:放手，1:触碰)
    public int rightFoot;                  //右腿触碰状态：(0:放手，1:触碰)
    public int leftHand;                   //左手触碰状态：(0:放手，1:触碰)
    public int RightHand;                  //右手触碰状态：(0:放手，1:触碰)
    public int chest;                      //胸部触碰状态：(0:放手，1:触碰)
    /**
     * No range is fixed here; setVolume stores the caller's value unchanged and a new bean reports
     * 0.
     */
    public int volume;
    public int isVolumeUp;                 //音量+ 是否在按的状态  1:没按 0: 按下去了
    /**
     * Defaults to 1, so a freshly created bean reads as released under the convention noted here.
     */
    public int backLongClick = 1;          //长按后背键的状态 0:串口不能传输,按下去 1:松开
    public int backClick ;                 //按后背的状态 0:串口不能传输,按下去 ，1:松开
    /**
     * Starts at 1, so until a caller sets it to 0 the first long press is treated as not yet sent.
     */
    public int backLongClickStatus = 1;    //长按后背 已发送给服务器一次按下的状态 为0 ,未发送状态 为1
    public int backClickStatus ;           //未发送给服务器  1:OK，0:NO
    /**
     * Starts at 0, which under this convention already reads as sent; rightEarStatus and
     * chestStatus start the same way.
     */
    public int leftEarStatus;                //左耳 已发送给服务器一次按下的状态 为0 ,未发送状态 为1
    public int rightEarStatus;             //右耳 已发送给服务器一次按下的状态 为0 ,未发送状态 为1
    public int chestStatus;                //胸 已发送给服务器一次按下的状态 为0 ,未发送状态 为1
    /**
     * leftLed and rightLed have no getter or setter and are reached only through the public field.
     */
    public int leftLed;
    public int rightLed;
    /**
     * Stored on its own: nothing in this class derives it from leftEar or rightEar, so whoever
     * fills the bean must keep them in step.
     */
    public int ears;                       //与耳朵的触碰值（左耳或者右耳）
    /**
     * Like ears, it is not computed from leftFoot or rightFoot here.
     */
    public int feet;                       //与腿的触碰值（左脚或者右脚）
    /**
     * Like ears and feet, a combined value with no link to leftHand or RightHand inside this
     * class.
     */
    public int hand;

    public int getBackLongClickStatus() {
        return backLongClickStatus;
    }

    public void setBackLongClickStatus(int backLongClickStatus) {
        this.backLongClickStatus = backLongClickStatus;
    }

    public int getChestStatus() {
        return chestStatus;
    }

    public void setChestStatus(int chestStatus) {
        this.chestStatus = chestStatus;
    }

    public int getBackClickStatus() {
        return backClickStatus;
    }

    public void setBackClickStatus(int backClickStatus) {
        this.backClickStatus = backClickStatus;
    }

    public int getLeftEarStatus() {
        return leftEarStatus;
    }

    public void setLeftEarStatus(int leftEarStatus) {
        this.leftEarStatus = leftEarStatus;
    }

    public int getRightEarStatus() {
        return rightEarStatus;
    }

    public void setRightEarStatus(int rightEarStatus) {
        this.rightEarStatus = rightEarStatus;
    }

    public int getBackClick() {
        return backClick;
    }

    public void setBackClick(int backClick) {
        this.backClick = backClick;
    }

    public int getEars() {
        return ears;
    }

    public void setEars(int ears) {
        this.ears = ears;
    }

    public int getFeet() {
        return feet;
    }

    public void setFeet(int feet) {
        this.feet = feet;
    }

    public int getHand() {
        return hand;
    }

    public void setHand(int hand) {
        this.hand = hand;
    }

    public int getBackLongClick() {
        return backLongClick;
    }

    public void setBackLongClick(int backLongClick) {
        this.backLongClick = backLongClick;
    }

    public int getIsVolumeUp() {
        return isVolumeUp;
    }

    public void setIsVolumeUp(int isVolumeUp) {
        this.isVolumeUp = isVolumeUp;
    }

    public int getRightHand() {
        return RightHand;
    }

    /**
     * The field is spelled RightHand with a capital R, so the lowercase parameter does not shadow
     * it and the assignment needs no this prefix.
     */
    public void setRightHand(int rightHand) {
        RightHand = rightHand;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public int getChargeValue() {
        return chargeValue;
    }

    public void setChargeValue(int chargeValue) {
        this.chargeValue = chargeValue;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public int getLeftEar() {
        return leftEar;
    }

    public void setLeftEar(int leftEar) {
        this.leftEar = leftEar;
    }

    public int getRightEar() {
        return rightEar;
    }

    public void setRightEar(int rightEar) {
        this.rightEar = rightEar;
    }

    public int getLeftFoot() {
        return leftFoot;
    }

    public void setLeftFoot(int leftFoot) {
        this.leftFoot = leftFoot;
    }

    public int getRightFoot() {
        return rightFoot;
    }

    public void setRightFoot(int rightFoot) {
        this.rightFoot = rightFoot;
    }

    public int getLeftHand() {
        return leftHand;
    }

    public void setLeftHand(int leftHand) {
        this.leftHand = leftHand;
    }

    public int getChest() {
        return chest;
    }

    public void setChest(int chest) {
        this.chest = chest;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }


    /****************************红外**************************/
    public int infraredFrontRightFoot;  //右脚前红外线距地面距离
    public int infraredBackRightFoot;   //右脚后
    public int infraredFrontLeftFoot;   //左脚前
    public int infraredBackLeftFoot;    //左脚后
    public int infraredRightBack;       //背后右
    public int infraredLeftBack;        //背后左
    /**
     * The chest fields keep a lowercase c in their accessor names too, so the calls are
     * getInfraredRightchest and getInfraredLeftchest.
     */
    public int infraredRightchest;      //胸右
    public int infraredLeftchest;       //胸左
    public double x;
    public double y;
    public double z;
    /**
     * The eight infrared accessors below only copy the int in or out; no unit conversion or range
     * check happens here.
     */
    public int getInfraredFrontRightFoot() {
        return infraredFrontRightFoot;
    }
    public void setInfraredFrontRightFoot(int infraredFrontRightFoot) {
        this.infraredFrontRightFoot = infraredFrontRightFoot;
    }
    public int getInfraredBackRightFoot() {
        return infraredBackRightFoot;
    }
    public void setInfraredBackRightFoot(int infraredBackRightFoot) {
        this.infraredBackRightFoot = infraredBackRightFoot;
    }
    public int getInfraredFrontLeftFoot() {
        return infraredFrontLeftFoot;
    }
    public void setInfraredFrontLeftFoot(int infraredFrontLeftFoot) {
        this.infraredFrontLeftFoot = infraredFrontLeftFoot;
    }
    public int getInfraredBackLeftFoot() {
        return infraredBackLeftFoot;
    }
    public void setInfraredBackLeftFoot(int infraredBackLeftFoot) {
        this.infraredBackLeftFoot = infraredBackLeftFoot;
    }
    public int getInfraredRightBack() {
        return infraredRightBack;
    }
    public void setInfraredRightBack(int infraredRightBack) {
        this.infraredRightBack = infraredRightBack;
    }
    public int getInfraredLeftBack() {
        return infraredLeftBack;
    }
    public void setInfraredLeftBack(int infraredLeftBack) {
        this.infraredLeftBack = infraredLeftBack;
    }
    public int getInfraredRightchest() {
        return infraredRightchest;
    }
    public void setInfraredRightchest(int infraredRightchest) {
        this.infraredRightchest = infraredRightchest;
    }
    public int getInfraredLeftchest() {
        return infraredLeftchest;
    }

    public void setInfraredLeftchest(int infraredLeftchest) {
        this.infraredLeftchest = infraredLeftchest;
    }

}
