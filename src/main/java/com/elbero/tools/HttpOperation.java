/*
 * Builds POST requests for a set of device endpoints and hands each one to a single private
 * sender. Each public method fills an HttpRequest with its parameters, usually including the
 * device id from MachineOperation.getMachineUUID, then passes it to the private HttpRequest
 * overload. That overload posts through a new HttpCache and turns the reply body into a
 * JSONObject. The caller's HttpCallback then receives either onSuccess with that object or onFail
 * when there is no response or the body is not valid JSON.
 */
package com.elbero.tools;

import android.content.Context;
import android.util.Log;

import cn.trinea.android.common.entity.HttpRequest;
import cn.trinea.android.common.entity.HttpResponse;
import cn.trinea.android.common.service.HttpCache;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpOperation {
	private final static String TAG ="HttpOperation";
	

	public final static String OUTHOST = "api.service.example";  	//外网地址
	public final static String INHOST = "192.168.1.188";  	//内网地址
	public final static String TESTHOST = "test.service.example";  	//测试地址
 	public final static String TestHost = "http://192.168.1.188:8090/";
	public final static String testUrl = TestHost+"machine/machine_rom_upgraded.do";
	//访问路径定义  
	public final static String FAMILY_MENBER_URL       = "http://"+OUTHOST+":8090/machine/machine_familymember.do"; //获取亲情成员
	/**
	 * These URLs, like FAMILY_MENBER_URL above, are built from OUTHOST and port 8090 once at class
	 * initialization, so changing OUTHOST changes every endpoint below.
	 */
	public final static String ROM_UPGRADEED_URL       = "http://"+OUTHOST+":8090/machine/machine_rom_upgraded.do"; //升级rom
	public final static String CHILD_INFO_URL          = "http://"+OUTHOST+":8090/machine/machine_childinfo.do"; //获取孩子信息
	public final static String ADD_FRIENDS_URL         = "http://"+OUTHOST+":8090/machine/machine_addfriends.do"; //添加好友
	public final static String CHILD_FRIENDS_URL       = "http://"+OUTHOST+":8090/machine/machine_childfriends.do"; //获取好友
	/**
	 * Posts childid, the colon-free device id and a fixed systemtype of "3" to CHILD_FRIENDS_URL;
	 * the wrapper callback only forwards each outcome to the caller's callback.
	 */
	public static void GetChildFriends(Context context,String childid,final HttpCallback callback){
		HttpRequest mRequest = new HttpRequest(HttpOperation.CHILD_FRIENDS_URL);
		mRequest.setPara("childid", childid);
		mRequest.setPara("deviceid",MachineOperation.getMachineUUID(context));
		mRequest.setPara("systemtype","3");
		HttpRequest(context, mRequest,new HttpCallback(){
			@Override
			public void onSuccess(JSONObject jsonObject) {
				callback.onSuccess(jsonObject);
			}

			@Override
			public void onFail() {
				callback.onFail();
			}

		});
	}
	//添加好友
		public static void AddFriends(Context context,String childid,String friendid,final HttpCallback callback){
		 	// Same shape as GetChildFriends with an extra friendid parameter, sent to
		 	// ADD_FRIENDS_URL.
		 	HttpRequest mRequest = new HttpRequest(HttpOperation.ADD_FRIENDS_URL);
			mRequest.setPara("childid", childid);
			mRequest.setPara("friendid", friendid);
			mRequest.setPara("deviceid",MachineOperation.getMachineUUID(context));
			mRequest.setPara("systemtype","3");
		    HttpRequest(context, mRequest,new HttpCallback(){
				@Override
				public void onSuccess(JSONObject jsonObject) {
					callback.onSuccess(jsonObject);
				}

				@Override
				public void onFail() {
					callback.onFail();
				}

			});
		}
	//获取孩子信息
	public static void GetChildInfo(Context context,String machineid,final HttpCallback callback){
		// The target is named by machineid, sent alongside the local device id.
		HttpRequest mRequest = new HttpRequest(HttpOperation.CHILD_INFO_URL);
		mRequest.setPara("deviceid",MachineOperation.getMachineUUID(context));
		mRequest.setPara("machineid",machineid);
		mRequest.setPara("systemtype","3");
		HttpRequest(context, mRequest,new HttpCallback(){
			@Override
			public void onSuccess(JSONObject jsonObject) {
				callback.onSuccess(jsonObject);
			}

			@Override
			public void onFail() {
				callback.onFail();
			}

		});
	}
	
	//检查更新
	public static void CheckSystemUpdate(Context context,int headVersion,int bodyVersion,int headType,int bodyType,final HttpCallback callback){
		Log.i(TAG,"headType:"+headType);
		// binmodel stays 1 unless headType exceeds 1, in which case it becomes 2 and bodyVersion
		// is sent as given. Otherwise bodyVersion is folded with bodyType as
		// bodyType*8+bodyVersion: headType 1, bodyType 2, bodyVersion 5 sends binmodel 1 and
		// bodyversion 21, while headType 3 sends binmodel 2 and bodyversion 5.
		int binmodel = 1;
		if(headType>1)
			binmodel=2;
		else
			bodyVersion = bodyType*8+bodyVersion;
	 	HttpRequest mRequest = new HttpRequest(HttpOperation.ROM_UPGRADEED_URL);
		mRequest.setPara("deviceid",MachineOperation.getMachineUUID(context));
		// version is the ro.product.version system property, or "?" if reading it fails.
		mRequest.setPara("version",MachineOperation.getSystemVersion());
		mRequest.setPara("headversion",headVersion);
		mRequest.setPara("bodyversion",bodyVersion);
		mRequest.setPara("binmodel",binmodel);
		Log.i(TAG,"deviceid:"+MachineOperation.getMachineUUID(context)+" version:"+MachineOperation.getSystemVersion());
	    HttpRequest(context, mRequest,new HttpCallback(){
			@Override
			public void onSuccess(JSONObject jsonObject) {
				callback.onSuccess(jsonObject);
			}

			@Override
			public void onFail() {
				callback.onFail();
			}

		});
	}
	//检查MCU更新
			public static void CheckSCMUpdate(Context context,int headVersion,int bodyVersion,final HttpCallback callback){
		 	// Uses the same endpoint as CheckSystemUpdate but sends only deviceid, headversion and
		 	// bodyversion, with no version, binmodel or systemtype; the log line still reads the
		 	// system version.
		 	HttpRequest mRequest = new HttpRequest(HttpOperation.ROM_UPGRADEED_URL);
			mRequest.setPara("deviceid",MachineOperation.getMachineUUID(context));
			mRequest.setPara("headversion",headVersion);
			mRequest.setPara("bodyversion",bodyVersion);
			Log.i(TAG,"deviceid:"+MachineOperation.getMachineUUID(context)+" version:"+MachineOperation.getSystemVersion());
		    HttpRequest(context, mRequest,new HttpCallback(){
				@Override
				public void onSuccess(JSONObject jsonObject) {
					callback.onSuccess(jsonObject);
				}

				@Override
				public void onFail() {
					callback.onFail();
				}

			});
		}
	//获取亲情成员
		public static void GetFamilyMember(Context context,String mEMid,final HttpCallback callback){
		 	// Unlike the child endpoints, no systemtype parameter is sent here.
		 	HttpRequest mRequest = new HttpRequest(FAMILY_MENBER_URL);
			mRequest.setPara("machineid", mEMid);
			mRequest.setPara("deviceid",MachineOperation.getMachineUUID(context));
		    HttpRequest(context, mRequest,new HttpCallback(){
				@Override
				public void onSuccess(JSONObject jsonObject) {
					callback.onSuccess(jsonObject);
				}

				@Override
				public void onFail() {
					callback.onFail();
				}

			});
		}
	 
	//服务器访问公共接口
	public static void HttpRequest(Context context,String url,Map<String, String> listParam,final HttpCallback callback) {
		// Posts to any URL with the caller's map as its parameters; with an empty map the loop
		// body never runs and the request carries no parameters.
		HttpRequest mRequest = new HttpRequest(url);
		for (int i = 0; i < listParam.size(); i++) {
			mRequest.setParasMap(listParam);
		}
	    HttpRequest(context, mRequest,new HttpCallback(){
			@Override
			public void onSuccess(JSONObject jsonObject) {
				callback.onSuccess(jsonObject);
			}

			@Override
			public void onFail() {
				callback.onFail();
			}

		});
	}   
	/**
	 * Logs the encoded parameters, then posts through a new HttpCache created for each call; the
	 * listener's onPostGet is the only place either callback method is invoked.
	 */
	private static void HttpRequest(Context context, HttpRequest request,final HttpCallback callback){
		Log.v(TAG, request.getParas());
		HttpCache httpCache = new HttpCache(context);
		httpCache.httpPost(request, new HttpCache.HttpCacheListener() {
			
			@Override
			protected void onPreGet() {
			}
			@Override
			protected void onPostGet(HttpResponse httpResponse, boolean isInCache) {
				// A null response and a body that is not a JSON object, which throws
				// JSONException, both end in onFail, so each response leads to exactly one of the
				// two callback methods.
				if (null != httpResponse) {
					try {
						JSONObject jsonObject = new JSONObject(httpResponse.getResponseBody());
					 
						callback.onSuccess(jsonObject);
					 	
					} catch (JSONException e) {
						e.printStackTrace();
						callback.onFail();
					}
				} else{
					callback.onFail();
				}
			}
		});
	}
	/**
	 * Result contract shared by every request method: onSuccess gets the parsed top-level JSON
	 * object, while onFail carries no detail about the cause.
	 */
	public interface HttpCallback {
		public void onSuccess(JSONObject jsonObject);
		public void onFail();
	}
}
