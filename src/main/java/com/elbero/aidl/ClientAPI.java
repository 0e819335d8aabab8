/*
 * Implements the receiving side of the IRobotClientAPI binder interface, so another process can
 * push robot events into this one: text messages, touch and infrared readings, head and hand
 * motion completion, power and charge state, orientation, and raw int data. Each override returns
 * at once and does nothing with its arguments, so an event that arrives here has no effect.
 */
package com.elbero.aidl;

import android.os.Handler;
import android.os.RemoteException;

import com.elbero.setting.IRobotClientAPI;

public class ClientAPI extends IRobotClientAPI.Stub{
	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it null, so any
	 * code that posts to it must allow for null.
	 */
	Handler handler;
	private static final String TAG = "ServerAPI";
	public ClientAPI(Handler handler) {
		this.handler = handler;
		
	}
	public ClientAPI () {
	}

	/**
	 * Binder calls like this one run on a binder thread of this process, not on the main thread,
	 * so a body added here that touches UI has to post its work through a Handler.
	 */
	@Override
	public void callback(String msg) throws RemoteException {
		
	}

	@Override
	public void onLeftEarTouchCallback(int value) throws RemoteException {
	
		
	}

	@Override
	public void onRightEarTouchCallback(int value) throws RemoteException {
		
		
	}

	@Override
	public void onEarsTouchCallback(int value) throws RemoteException {

		
	}

	@Override
	public void onBackKeyClick(int value) throws RemoteException {
		
		
	}

	@Override
	public void onRightFootTouchCallback(int value) throws RemoteException {
		
		
	}

	@Override
	public void onLeftFootTouchCallback(int value) throws RemoteException {
		
		
	}

	@Override
	public void onFeetTouchCallback(int value) throws RemoteException {
		
		
	}

	@Override
	public void onRightHandTouchCallback(int value) throws RemoteException {
		
		
	}

	@Override
	public void onLeftHandTouchCallback(int value) throws RemoteException {
		
		
	}

	@Override
	public void onHandsTouchCallback(int value) throws RemoteException {
		
		
	}

	@Override
	public void onChestTouchCallback(int value) throws RemoteException {
		
		
	}

	@Override
	public void onInfraredFrontRightFootCallback(int value)
			throws RemoteException {
		
		
	}

	@Override
	public void onInfraredBackRightFootCallback(int value)
			throws RemoteException {
		
		
	}

	@Override
	public void onInfraredFrontLeftFootCallback(int value)
			throws RemoteException {
		
		
	}

	@Override
	public void onInfraredBackLeftFootCallback(int value)
			throws RemoteException {
		
		
	}

	@Override
	public void onInfraredRightBackCallback(int value) throws RemoteException {
		
		
	}

	@Override
	public void onInfraredLeftBackCallback(int value) throws RemoteException {
		
		
	}

	@Override
	public void onInfraredRightChestCallback(int value) throws RemoteException {
		
		
	}

	@Override
	public void onInfraredLeftChestCallback(int value) throws RemoteException {
		
		
	}

	@Override
	public void onHeadNodComplete() throws RemoteException {
		
		
	}

	@Override
	public void onHeadMoveComplete() throws RemoteException {
		
		
	}

	@Override
	public void onLeftHandMoveComplete() throws RemoteException {
		
		
	}

	@Override
	public void onRightHandMoveComplete() throws RemoteException {
		
		
	}

	/**
	 * Takes no arguments, so the remote side can only signal the event itself and not any level.
	 */
	@Override
	public void onNoPower() throws RemoteException {
		
	}

	@Override
	public void onChargeStatus(int value) throws RemoteException {
		
	}

	/**
	 * Binder marshals arguments by position, so the order pitch, roll, yaw must stay the same as
	 * in the AIDL declaration.
	 */
	@Override
	public void onOrientationChange(double pitch, double roll, double yaw)
			throws RemoteException {
		
	}

	@Override
	public void onDataReceived(int[] data) throws RemoteException {
		
	}

	@Override
	public void onBackKeyLongClick() throws RemoteException {
		
	}

  
  
    
}
