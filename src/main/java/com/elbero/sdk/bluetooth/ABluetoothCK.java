/*
 * Base for Bluetooth sources that push received text to a registered CK callback; subclasses
 * return early from lifecycle methods when ifRun is false.
 */
package com.elbero.sdk.bluetooth;

public abstract class ABluetoothCK {
    CK ck=null;
    protected boolean ifRun=true;
    public interface CK{
        void onResult(String result);
    }

    public boolean filter(boolean ifrun) {

        return ifrun;
    }

    public void setCK(CK ck){
        this.ck=ck;
    }

    public abstract void start();
    public abstract void end();
    public abstract void release();
    public abstract void init();
}
