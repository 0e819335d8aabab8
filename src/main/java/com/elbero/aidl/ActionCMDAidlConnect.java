/*
 * Adapts the base action connection for callers: each command result goes to an optional
 * ActionListener and is also posted to an optional Handler. Group steps are gated by the gid field
 * and the ifAction flag. Either sink may be left null, in which case the result is only logged.
 */
package com.elbero.aidl;

import android.os.Handler;
import android.util.Log;

/**
 * 封装动作AIDL
 *
 */
public class ActionCMDAidlConnect extends BaseActionAidlConnect {

	private final static String TAG = "ActionCMDAidlConnect";
	public interface ActionListener{
		public void receive(String result);
		public void output(String result);
	}

	private Handler handler;
	private ActionListener actionListener;
	
	public void setActionListener(ActionListener actionListener){
		this.actionListener = actionListener;
	}
	
	public void setActionTime(int actionTime) {
		super.setActionTime(actionTime);
	}

	
	public void setTotalTime(int totalTime) {
		super.setTotalTime(totalTime);
	}



	public void setHandler(Handler handler){
		if(handler == null){
			Log.v(TAG, "setHandler is null");
		}
		this.handler = handler;
	}
	
	public void setIfAction(boolean ifAction) {
		this.ifAction = ifAction;
	}
	public ActionCMDAidlConnect(){
		// Replaces the base pause of 600 ms between group steps with 1000 ms.
		this.setActionTime(1000);
		ifAction = true;
	}

	protected boolean ifAction;

	
	public boolean getIfAction(){
		return this.ifAction;
	}
	
	@Override
	protected void outputReceive(String result) {
		
		Log.v(TAG, "receive:" + result);
		
		if(actionListener != null){
			actionListener.receive(result);
		}else{
			Log.v(TAG, "actionListener is null.");
		}
		
		// Receive results are posted with what 1 and output results with what 0, with the result
		// string as obj.
		if(handler != null)
		handler.obtainMessage(1, result).sendToTarget();
		else{
			Log.v(TAG, "receive handler is null.");
		}
	}

	@Override
	protected void output(String result) {
		
		Log.v(TAG, "output:" + result);
		
		if(actionListener != null){
			actionListener.output(result);
		}else{
			Log.v(TAG, "actionListener is null.");
		}
		
		if(handler != null)
		handler.obtainMessage(0, result).sendToTarget();
		else{
			Log.v(TAG, "out put handler is null.");
		}
	}
	
	/**
	 * Compared with the id of every group step, so only a group whose JSON id equals this value
	 * gets its steps sent.
	 */
	public int gid = 0;
	public void stop(){
		// After stop, every further step of a running group is refused unless that group's id is
		// itself -1.
		gid = -1;
	}
	protected boolean groupActionCMD(String json,int id,String infoJson){

		if(id!= gid){
			return false;
		}
		
		if(ifAction == false){
			return false;
		}
		
		return super.groupActionCMD(json, id, infoJson);
	}
	
	public void reset(){
		// A reset is sent only while actions are enabled, so turning ifAction off also suppresses
		// the reset after a refused step.
		if(ifAction){
			super.reset();
		}
	}

}
