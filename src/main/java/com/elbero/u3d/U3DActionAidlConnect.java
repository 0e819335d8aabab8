/*
 * Bridges the action service to Unity: outbound results and received events go to JavaMgr through
 * UnitySendMessage, and received events are also parsed to track presses on five body parts, ids
 * 42 to 46. Group commands pass only when their id equals gid and ifAction is true, and reset is
 * gated by ifAction too. init must run before any long-press call, because it creates the
 * DetectLongPress instance whose timeout listener reports state 0 and whose notes
 * makeLongPressEvent updates.
 */
package com.elbero.u3d;

import android.content.Context;
import android.util.Log;

import com.pridelia.utils.tools.SystemUtils;
import com.unity3d.player.UnityPlayer;
import com.elbero.aidl.BaseActionAidlConnect;
import com.elbero.u3d.Other.DetectLongPress;

import org.json.JSONException;
import org.json.JSONObject;

public class U3DActionAidlConnect extends BaseActionAidlConnect {
	private static final String TAG = "U3DActionAidlConnect";
    public static final String LONGPRESS = "longpress";
    public static final String GETCHARGE = "getCharge";
    /**
     * Group id that groupActionCMD requires; 0 until setGid is called, and stop sets it to -1.
     */
    public int gid =0;
    protected boolean ifAction;

    DetectLongPress detectLongPress;

	public U3DActionAidlConnect() {
		setActionTime(500);
		
		ifAction = true;
		
	}
	
	@Override
	public void u3DMode() {
		super.u3DMode();
	}
	
	public void getCharge(){
		// A null, empty or non-numeric reply, or a negative number, all end as -1 and an error
		// report. Integer.parseInt throws NumberFormatException for null and empty strings too, so
		// the catch covers them as well as the check above. For "85" Unity gets a success code
		// with data {"charge":85}.
		String result=super.getChargeValue();
		int charge=0;
		if(null ==result || result.equals("")){
            charge =-1;
        }
		try{
            charge =Integer.parseInt(result);
        } catch(NumberFormatException e) {
            charge =-1;
        }
		
		if(charge <0){
			output(GETCHARGE, U3dConnectConf.CODE_ERROR, "获取电量失败", null);
		} else {
			JSONObject j_data=new JSONObject();
			try{
                j_data.put("charge", charge );
            }catch(JSONException e){
                e.printStackTrace();
            }
			output(GETCHARGE, U3dConnectConf.CODE_SUCCESS, "成功获取到电量", j_data);
		}
	}
	
	/**
	 * Sends synchronously on the calling thread; data is added only when non-null, and if building
	 * the JSON fails an empty string is sent.
	 */
	public void output(String type,int sign, String msg,Object j_data){
		JSONObject j_root=new JSONObject();
		String result="";
		try{
			j_root.put("type", type);
	        j_root.put("code", sign);
			j_root.put("msg", msg);
			if(j_data!=null)
			    j_root.put("data",j_data);

			result=j_root.toString();
		} catch(JSONException e){
            e.printStackTrace();
        }
		 UnityPlayer.UnitySendMessage("JavaMgr", "ReceiveUserdefineMachineMsg", result);
	}
	
	public void setIfAction(boolean ifAction){
		this.ifAction = ifAction;
	}
	
	public void setGid(int gid){
		this.gid=gid;
	}
	
	@Override
	public void setActionTime(int time) {
	    super.setActionTime(time);
	}
	
	@Override
	public void register() {
		super.register();
	}
	
	@Override
	public void init(Context context){
	    super.init(context);
		
        detectLongPress = new DetectLongPress();
		
		// Timeouts map to ids with state 0: home 46, right leg 45, left leg 44, right hand 43,
		// left hand 42.
		detectLongPress.setLongPressTimeOutListener(new DetectLongPress.LongPressTimeOutListener() {

			@Override
			public void homeLongPressTimeOut() {
				longPressRet(46, 0, "肚子长按超时");
			}

			@Override
			public void rightLegLongPressTimeOut() {
				longPressRet(45, 0, "右脚长按超时");
			}

			@Override
			public void leftLegLongPressTimeOut() {
				longPressRet(44, 0, "左脚长按超时");
			}

			@Override
			public void rightHandLongPressTimeOut() {
				longPressRet(43, 0, "右手长按超时");
			}

			@Override
			public void leftHandLongPressTimeOut() {
				longPressRet(42, 0, "左手长按超时");
			}
			
		});
	}
	
	// 长按后传递的方法
	private void longPressRet(int id, int state,String tmpMsg){
		Log.v(TAG, "long press id:" + id +",state:" + state);
		JSONObject tmp_j_root = new JSONObject();
		try
		{
			JSONObject tmp_j_data = new JSONObject();
			tmp_j_data.put("id", id);
			tmp_j_data.put("info", state);
			tmp_j_data.put("msg", tmpMsg);

			tmp_j_root.put("data", tmp_j_data);

		} catch (JSONException e)
		{
		}
		// The inner object goes out as a string, so Unity receives data as text such as
		// {"id":44,"info":1,"msg":"..."} inside the outer JSON; state 1 picks the long-press
		// message, any other state the timeout one.
		String tmp_s_json = tmp_j_root.toString();

		String msg = state == 1 ? "长按事件": "长按超时";
		output(LONGPRESS, U3dConnectConf.CODE_SUCCESS, msg, tmp_s_json);
	}
	
	public void startLongPressDetect(){
		// Throws NullPointerException if init has not run, since detectLongPress is created there.
		detectLongPress.startTimer();
	}
	
	public void stopLongPressDetect(){
		detectLongPress.stopTimer();
	}

	@Override
	public void groupAction(String json, boolean ifAction) {
		super.groupAction(json, ifAction);
	}
	
	public void stop(){
		// After this, groupActionCMD rejects every command unless its id is -1.
		gid=-1;
	}
	
	@Override
	protected boolean groupActionCMD(String json, int id, String infoJson) {
		if (id != gid) return false;
		if(!ifAction) return false;
		return super.groupActionCMD(json, id, infoJson);
	}
	
	@Override
	public void reset() {
		if(ifAction){
			super.reset();
		}
	}
	
	@Override
	protected void outputReceive(final String result) {
		// The raw result is forwarded on a new thread, while the long-press parsing below runs on
		// the caller's thread.
		Log.v(TAG, "receive:" + result);
		new Thread(new Runnable(){
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("JavaMgr", "ReceivePassivenessMachineMsg", result);
			}
		}).start();
		makeLongPressEvent(result);
	}
	
	/**
	 * Expects JSON with an int id and an info value that parses as an integer; other info values
	 * are ignored. Nonzero info is a press: the part's note is reset and flagged down. Zero is a
	 * release: the note is flagged up and, only when no timeout was detected and ifLongPress
	 * holds, a long press with state 1 is reported. Example: {"id":44,"info":"1"} then
	 * {"id":44,"info":"0"} reports id 44 if the left-leg note counts it as long. Ids outside 42 to
	 * 46 do nothing.
	 */
	protected void makeLongPressEvent(String result) {
		try {
			JSONObject j_root = new JSONObject(result);
			int id = j_root.getInt("id");
			String info = j_root.getString("info");
			int state = -1;
			if (!SystemUtils.UnitUtils.isInteger(info)) 
				return;
			state = Integer.parseInt(info);
			if(state!=0){
				if(id ==46){
					detectLongPress.homeLongPressNote.reset();
					detectLongPress.homeLongPressNote.downOrUp = true;
					return;
				}else if(id ==44){
					detectLongPress.leftLegPressNote.reset();
					detectLongPress.leftLegPressNote.downOrUp = true;
					return;
				}else if(id ==45){
					detectLongPress.rightLegPressNote.reset();
					detectLongPress.rightLegPressNote.downOrUp = true;
					return;
				}else if(id ==42){
					detectLongPress.leftHandPressNote.reset();
					detectLongPress.leftHandPressNote.downOrUp = true;
					return;
				}else if(id ==43){
					detectLongPress.rightHandPressNote.reset();
					detectLongPress.rightHandPressNote.downOrUp = true;
					return;
				} else
					return;
			} else {
				if(id ==46){
					detectLongPress.homeLongPressNote.downOrUp = false;
					if(!detectLongPress.homeLongPressNote.ifTimeOutDetect()){
						if(!detectLongPress.homeLongPressNote.ifLongPress()){
							return;
						} else {
							longPressRet(46, 1, "肚子长按");
							return;
						}
					}else{
						return;
					}
				}else if(id ==44){
					detectLongPress.leftLegPressNote.downOrUp = false;
					if(!detectLongPress.leftLegPressNote.ifTimeOutDetect()){
						if(!detectLongPress.leftLegPressNote.ifLongPress()){
							return;
						} else {
							longPressRet(44, 1, "左脚长按");
							return;
						}
					}else{
						return;
					}
				}else if(id ==45){
					detectLongPress.rightLegPressNote.downOrUp = false;
					if(!detectLongPress.rightLegPressNote.ifTimeOutDetect()){
						if(!detectLongPress.rightLegPressNote.ifLongPress()){
							return;
						} else {
							longPressRet(45, 1, "右脚长按");
							return;
						}
					}else{
						return;
					}
				}else if(id ==42){
					detectLongPress.leftHandPressNote.downOrUp = false;
					if(!detectLongPress.leftHandPressNote.ifTimeOutDetect()){
						if(!detectLongPress.leftHandPressNote.ifLongPress()){
							return;
						} else {
							longPressRet(42, 1, "左手长按");
							return;
						}
					}else{
						return;
					}
				}else if(id ==43){
					detectLongPress.rightHandPressNote.downOrUp = false;
					if(!detectLongPress.rightHandPressNote.ifTimeOutDetect()){
						if(!detectLongPress.rightHandPressNote.ifLongPress()){
							return;
						} else {
							longPressRet(43, 1, "右手长按");
							return;
						}
					}else {
						return;
					}
				} else
					return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
			// Reached when detectLongPress is still null because init has not run; the event is
			// dropped.
			return;
		}
	}

	@Override
	protected void output(final String result) {
		// Outbound results from the base class go to a different Unity handler than received
		// events, each on its own thread.
		Log.v(TAG, "output:" + result);
		new Thread(new Runnable(){
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("JavaMgr", "ReceiveInitiativeMachineMsg", result);
			}
		}).start();
		
	}
	
}
