/*
 * Sends action commands as JSON through the inherited U3DActionCMD channel and tracks their
 * replies. One listener, built in the constructor, fans every begin and finish event out to the
 * listeners in arrayList, and on finish it hands the reply to receive. syncJsonCMD tags a single
 * command with a counter id and adds a listener for its own replies. syncGroupAction sends a
 * semicolon-separated schedule step by step and adds a GroupActionListener that reports when the
 * last step is done. init must run before register or any command, because it creates arrayList
 * and counter.
 */
package com.elbero.aidl;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动作服务基类
 *
 */
public abstract class BaseActionAidlConnect extends U3DActionCMD  {

	private static final String TAG = "BaseActionAidlConnect";

	Context context;
	ArrayList<U3DActionCMDListener> arrayList;
	public static final String SIGN = "sign";
	public static final String SID = "sid";
	public static final String GID = "id";
	public static final String STATE = "state";
	public static final String INFO = "info";
	public static final String SIGLE = "sigle";
	public static final String GROUP = "group";


	Counter counter;

	U3DActionCMDListener u3DActionCMDListener;

	public BaseActionAidlConnect(){
		u3DActionCMDListener  = 
				new U3DActionCMDListener() {
			@Override
			public String OnBegin(String json) {

				Log.v(TAG, "---- OnBegin:" + json +" ----");

				// arrayList only exists after init, so an event arriving before init would find it
				// null.
				for (int i = 0; i < arrayList.size(); i++) {
					arrayList.get(i).OnBegin(json);
				}
				return null;
			}

			@Override
			public void OnFinish(final String json) {
				Log.v(TAG, "---- OnFinish:" + json +" ----");

				for (int i = 0; i < arrayList.size(); i++) {
					arrayList.get(i).OnFinish(json);
				}

				// The reply is handed to receive on a new thread, so OnFinish returns before
				// outputReceive runs.
				new Thread(){

					@Override
					public void run(){
						receive(json);
					}
				}.start();
			}
		};
	}


	protected int actionTime = 600;
	protected int totalTime = 5000;
	protected boolean ifGroupActionDisable = false;
	protected void setActionTime(int actionTime){
		this.actionTime = actionTime;
	}
	protected void setTotalTime(int totalTime){
		this.totalTime = totalTime;
	}


	public void init(Context context){
		Log.v(TAG, "init");

		this.context = context;
		arrayList = new ArrayList<U3DActionCMDListener>();
		counter = new Counter();
	}


	public void register(){
		Log.v(TAG, "register");
		String packageName = context.getPackageName();
		// Registers under the app's own package name with priority 1, sent as a JSON object
		// string.
		int priority = 1;
		register(packageName,priority);
	}

	public void register(String packageName,int priority){

		JSONObject j_root = new JSONObject();
		String s_root = "";
		try{
			j_root.put("package", packageName);
			j_root.put("priority", priority);
		}catch(JSONException e){
			e.printStackTrace();
		}
		s_root  = j_root.toString();
		super.register(context,u3DActionCMDListener,s_root);

	}

	public void unregister(){
		super.unregister();
	}


	@Override
	public void jsonCMD(final String json){

		// Overrides the inherited send so that callers get id tagging; the work runs on a new
		// thread and the method returns at once.
		new Thread(){

			@Override
			public void run(){
				syncJsonCMD(json);
			}
		}.start();
	}


	public void syncJsonCMD(String json){

		String action = "";
		int id = 0;
		String sign = "";
		try{
			JSONObject j_root = new JSONObject(json);
			// Example: the first call tags the command with id 1, adding
			// "data":{"sign":"sigle","id":1}. If json does not parse, action stays empty and the
			// empty string is still sent.
			id = counter.getCounter();
			sign = SIGLE;

			JSONObject j_data = new JSONObject();

			j_data.put(SIGN,sign);
			j_data.put(GID, id);

			j_root.put("data", j_data);

			action = j_root.toString();

		}catch(JSONException e){
			e.printStackTrace();
		}

		class SingleActionListener implements U3DActionCMDListener{

			int id;

			public SingleActionListener(int id){
				this.id = id;
			}

			@Override
			public String OnBegin(String json) {
				output(json);
				return null;
			}

			private void output(String json){

				JSONObject j_root = null;
				try {
					j_root = new JSONObject(json);

					JSONObject j_data = new JSONObject(j_root.getString("data"));
					String sign = j_data.getString(SIGN);
					int sid = j_data.getInt(GID);
					// Replies to other commands or to groups are ignored. A reply with state 0
					// counts as final and removes this listener.
					if(sign.equals(SIGLE) && sid == this.id){
						BaseActionAidlConnect.this.output(json);
						if(j_root.getInt(STATE) == 0) arrayList.remove(this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnFinish(String json) {
				output(json);
			}
		}
		// The listener is added before the command is sent, so that a reply can be matched to it.
		arrayList.add(new SingleActionListener(id));

		super.jsonCMD(action);
	}

	protected boolean groupActionCMD(String json,int id,String infoJson){

		Log.v(TAG, "groupActionCMD,json:" + json + ",id:" + id + ",infoJson:" + infoJson);

		String action ="";
		try{
			JSONObject j_root = new JSONObject(json);

			final JSONObject j_data = new JSONObject();
			j_data.put(SIGN, GROUP);
			j_data.put(GID, id);
			j_data.put(INFO, infoJson);

			j_root.put("data", j_data.toString());

			action = j_root.toString();

		}catch(JSONException e){
			e.printStackTrace();
		}

		Log.v("groupActionCMD",action);

		class MyRunnable implements Runnable{

			String action = "";
			public MyRunnable(String action){
				this.action = action;
			}
			@Override
			public void run() {
				// The qualified super call uses the inherited send directly, skipping this class's
				// jsonCMD override, so group steps get no sigle tag and no SingleActionListener.
				BaseActionAidlConnect.super.jsonCMD(action);
			}

		}

		// Each step is sent on its own thread, so true only means the step was handed off.
		new Thread(new MyRunnable(action)).start();

		return true;
	}

	public void groupAction(final String group){

		new Thread(){
			public void run(){

				// Runs the two-argument groupAction with reset enabled; that method starts another
				// thread for syncGroupAction.
				groupAction(group,true);
			}
		}.start();

	}

	public void syncGroupAction(String group,boolean ifActionReset){

		Log.v("syncGroupAction", "groupAction:" + group);

		String info = "";
		int gid = 0;
		try {
			JSONObject j_root = new JSONObject(group);
			info = j_root.getString(INFO);
			gid = j_root.getInt(GID);
		} catch (JSONException e) {
			e.printStackTrace();
		}



		// If group lacks info or fails to parse, info stays empty and nothing is sent.
		if(info.equals("")){
			return;
		}


		ifGroupActionDisable = true;
		// a leading "0-0" step is always executed first
		info = "0-0;" + info;
		// Example: info "3-1,5-2;7-0" becomes "0-0;3-1,5-2;7-0", which gives the steps "0-0",
		// "3-1,5-2" and "7-0". Each act is id-value, and lastIds becomes [7].
		String[] actGroups = info.split(";");
		// the group ends when the commands of its last step have finished
		String[] lastActs = actGroups[actGroups.length - 1].split("\\,");
		int[] lastIds = new int[lastActs.length];
		for (int k = 0; k < lastActs.length; k++) {
			// A non-integer id throws NumberFormatException here, which is not caught and ends the
			// schedule thread.
			lastIds[k] = Integer.parseInt(lastActs[k].split("-")[0]);
		}
		final GroupActionListener[] groupListener = new GroupActionListener[1];

		Log.v("syncGroupAction", "actGroups size:" + actGroups.length);



		for(String actGroup:actGroups){


			Log.v("syncGroupAction", "actGroup:" + actGroup);

			String[] acts = actGroup.split("\\,");

			Log.v(TAG, "acts size:" + acts.length);

			int ids[] = new int[acts.length];
			String values[] = new String[acts.length];
			Log.v("syncGroupAction", "first");
			for(int k = 0; k < acts.length;k++){

				Log.v("syncGroupAction", "second:" + k);

				String act = acts[k];
				String params[] = act.split("-");

				// Acts without a dash are skipped, and their slots in ids and values stay 0 and
				// null.
				if(params.length >= 2){
					ids[k] = Integer.parseInt(params[0]);
				}

			}

			for(int k = 0; k < acts.length;k++){

				Log.v("syncGroupAction", "third:" + k);

				String act = acts[k];
				String params[] = act.split("-");

				if(params.length >= 2){
					values[k] = params[1];
					String s_action_json = "";
					JSONObject j_root = new JSONObject();
					try {
						j_root.put("value", values[k]);
						j_root.put("id", ids[k]);
						s_action_json = j_root.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.v("syncGroupAction", "four:" + k);
					// Each act is sent as {"value":v,"id":n} together with the group's gid and the
					// full schedule. A refusal stops the remaining steps, after an optional reset.
					if(!groupActionCMD(s_action_json, gid, info)){

						if(ifActionReset){
							reset();

						}
						return;
					}
				}

			}




			// The group listener is created once, after the "0-0" step has been sent, and its
			// constructor reports the begin event through output at once. The one-element array
			// lets the callback remove this same listener from arrayList when the group finishes.
			if (groupListener[0] == null) {
				groupListener[0] = new GroupActionListener(GROUP, info, lastIds, gid, new GroupActionListener.GroupSendListener() {
					@Override
					public void OnBegin(String json) {
						output(json);
					}

					@Override
					public void OnFinish(String json) {
						arrayList.remove(groupListener[0]);
						output(json);
					}
				});
				arrayList.add(groupListener[0]);
			}

			try {
				// The pause follows every step, including the last, so three steps at 1000 ms take
				// at least 3 s.
				Thread.sleep(actionTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		ifGroupActionDisable = false;
	}

	public void reset(){
		JSONObject j_root = new JSONObject();
		String s_json = "";
		try {
			j_root.put("value", 1);
			// Sent through the inherited send, so it gets no id tag and no listener.
			j_root.put("id", 48);
			s_json = j_root.toString();
			super.jsonCMD(s_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void groupAction(final String group,final boolean ifActionReset){

		Log.v("groupAction",group);
		new Thread(){
			public void run(){

				syncGroupAction(group,ifActionReset);
			}
		}.start();
	}








	/**
	 * Only replies whose data field is missing or empty are passed on, with value renamed to info
	 * before outputReceive. Replies to tagged commands carry data and stop here. Text that is not
	 * JSON is dropped, and a reply without value is passed on without info.
	 */
	private void receive(final String result){

		String data = null;
		JSONObject j_root = null;
		try {
			j_root = new JSONObject(result);
			data = j_root.getString("data");
		} catch (JSONException e) {
			// no "data" field: handled below as a plain result
		}finally{

			if(j_root != null && (data==null||data.equals(""))){

				String value = null;

				try {
					value = j_root.getString("value");
					j_root.remove("value");
					j_root.put("info", value);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String s_root = j_root.toString();

				outputReceive(s_root);
			}
		}
	}

	protected abstract void output(String result);

	protected abstract void outputReceive(String result);

	public static class GroupActionListener implements U3DActionCMDListener{

		String info = "";
		String sign = "";
		int gid = 0;

		public interface GroupSendListener{
			public void OnBegin(String json);
			public void OnFinish(String json);
		}

		public GroupActionListener(String sign,String info,int[] ids,int gid,GroupSendListener groupSendListener){
			this.sign = sign;
			this.gid = gid;
			this.info = info;
			map_id = new Pair[ids.length];
			for(int i = 0; i < ids.length; i++){

				map_id[i] = new Pair();
				map_id[i].id = ids[i];
			}
			this.groupSendListener = groupSendListener;

			String json = "";
			JSONObject j_root = new JSONObject();

			try {
				j_root.put(INFO, this.info);
				j_root.put(GID, this.gid);
				json = j_root.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.groupSendListener.OnBegin(json);
		}

		GroupSendListener groupSendListener;

		public class Pair{

			public int id = 0;
			public boolean state = false;
		}

		Pair[] map_id;

		@Override
		public String OnBegin(String json) {
			return null;
		}

		@Override
		public void OnFinish(String json) {

			boolean ifsDataNull = false;
			String sign = "";
			int id = 0;
			try {

				JSONObject j_root =  new JSONObject(json);

				// A reply without data throws and is ignored. The id is read from the top level,
				// not from data, and replies tagged sigle are skipped.
				String s_data = j_root.getString("data");

				if(s_data.equals("")){
					ifsDataNull = true;
				}else{
					JSONObject j_data = new JSONObject(s_data);
					sign = j_data.getString(SIGN);
					id = j_root.getInt(GID);
				}

				if(!ifsDataNull && !sign.equals(SIGLE)){

					boolean ifAllReceive = true;
					// The group finishes when every Pair is set: matching ones are set now, and
					// the rest must already be set. Example: with lastIds [7, 9], a finish for 7
					// and then one for 9 completes the group on the second call.
					for(int i = 0; i < map_id.length; i++){

						if(map_id[i].id == id){
							map_id[i].state = true;
						}else{
							if(!map_id[i].state){
								ifAllReceive = false;
							}
						}
					}

					if(ifAllReceive){
						JSONObject j_action = new JSONObject();
						try {


							j_action.put(INFO, info);
							j_action.put(GID, gid);

							json = j_action.toString();

						} catch (JSONException e) {
							e.printStackTrace();
						}
						groupSendListener.OnFinish(json);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	public class Counter{

		int counter = 0;
		public static final int MAX = 10000;
		private synchronized int getCounter(){

			// Ids run 1, 2, ... 10001 and then wrap to 0. Because the method is synchronized,
			// concurrent callers get distinct values between wraps.
			counter = counter>MAX?0:counter + 1;
			return counter;
		}
	}

}
