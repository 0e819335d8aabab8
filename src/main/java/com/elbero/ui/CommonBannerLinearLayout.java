/*
 * Top banner for an activity: a home or back icon on the left, a title, a right icon, a charge
 * text with a PowerIconView, and a notify bar showing network state and a logo text. The
 * two-argument constructor inflates ly_banner_common into this layout, fills UIHolder with its
 * child views and wires the home and back clicks. startNotifyBarTimer and stopNotifyBarTimer drive
 * TimerUtils beats, and each beat posts a message to a Handler that refreshes the Wi-Fi icon and
 * logo text.
 */
package com.elbero.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelia.utils.tools.AppUtils;
import com.pridelia.utils.tools.NetManage;
import com.pridelia.utils.tools.TimerUtils;
import com.elbero.tools.MachineOperation;

import org.kymjs.chat.R;

/**
 * banner 布局
 */
public class CommonBannerLinearLayout extends LinearLayout {
	public enum LEFT_TYPE {
		HOME, RETURN, EMPTY;
	}

	/**
	 * Null after the one-argument constructor; the getters for the icons, title and charge views
	 * check for that and return null.
	 */
	private UIHolder uiHolder;

	public enum RIGHT_TYPE {
		RIGHT;
	}

	protected static class UIHolder {
		Activity activity;
		ImageView imgHome;
		ImageView imgReturn;
		ImageView imgRight;
		ViewGroup ry_notify;
		TextView txtTitle;
		LinearLayout ry_front;
		TextView txt_charge;
		PowerIconView piv_power_icon;// 电量图标
		LinearLayout ly_user;
		ImageView img_wifi;
		TextView txt_logo;
	}
	TimerUtils timerUtils;
	Handler handler;
	//开始刷新信息bar
	public void startNotifyBarTimer() {
		if (timerUtils == null) {
			return;
		}
		// Each beat from TimerUtils reaches handleMessage through onTimeBeat, so the Wi-Fi icon
		// and logo text refresh while the timer runs.
		timerUtils.sendWithTime(3000L, 5000L);
	}
	//停止刷新信息bar
	public void stopNotifyBarTimer() {
		if (timerUtils == null) {
			return;
		}
		timerUtils.stopSend();
	}

	/**
	 * This constructor inflates no layout and leaves uiHolder null. The getters then return null,
	 * setActivity does nothing, and the timer's view updates throw inside the handler's try, where
	 * they are swallowed.
	 */
	public CommonBannerLinearLayout(Context context) {
		super(context,null);
		initUi();
	}

	public CommonBannerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View layout = LayoutInflater.from(context).inflate(R.layout.ly_banner_common,
				this, true);
		uiHolder = new UIHolder();
		initUi();
		uiHolder.ry_front = (LinearLayout) layout.findViewById(R.id.front);
		uiHolder.ry_notify = (ViewGroup) layout
				.findViewById(R.id.banner_notifybar);
		uiHolder.imgHome = (ImageView) layout.findViewById(R.id.img_home);
		uiHolder.imgReturn = (ImageView) layout.findViewById(R.id.img_last);
		uiHolder.imgRight = (ImageView) layout.findViewById(R.id.img_right);
		uiHolder.txtTitle = (TextView) layout.findViewById(R.id.app_title);
		uiHolder.txt_charge = (TextView) layout.findViewById(R.id.txt_charge);
		uiHolder.piv_power_icon = (PowerIconView) layout
				.findViewById(R.id.piv_power_icon);
		uiHolder.ly_user = (LinearLayout) layout.findViewById(R.id.ly_user);
		uiHolder.img_wifi=(ImageView)layout.findViewById(R.id.img_wifi);
		uiHolder.txt_logo=(TextView)layout.findViewById(R.id.txt_logo);
		setDefaultListener();
	}
	/**
	 * 获取连接Wifi的强度
	 * 
	 * @param context
	 * @return
	 */
	private int getConnectWifiLevel(Context context) {
		// Returns the connected Wi-Fi RSSI from WifiManager, usually a negative dBm value, or 0
		// when NetManage reports no network.
		boolean ifNetConnected = NetManage.isNetworkConnected(getContext());
		int level = 0;

		if (ifNetConnected) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			level = wifiInfo.getRssi();
		}
		return level;
	}
	/**
	 * 初始化
	 */
	private void initUi() {
		// Makes initUi run once per view, so a second call keeps the existing timer and handler.
		if (timerUtils != null) {
			return;
		}
		// Built without a Looper argument, so the Handler binds to the Looper of the thread that
		// constructs the view, which normally is the UI thread.
		handler= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String tag = (String)msg.obj;
				// Only messages built by onTimeBeat (what 1 with tag "banner") are handled.
				if(msg.what==1 && tag!=null &&tag.equals("banner")){
					boolean ifNetConnected = NetManage.isNetworkConnected(getContext());
                    // Any exception from the views, including a null uiHolder after the
                    // one-argument constructor, is caught and dropped, so a failed refresh only
                    // skips that beat.
                    try{
                    	if (ifNetConnected) {
                    	     uiHolder.img_wifi.setVisibility(View.VISIBLE);
                    	     uiHolder.txt_logo.setText(getResources().getString(R.string.logoname));
                             String txt_logo= MachineOperation.getSystemModel();
                             // A null model, or rs2 in either case, shows the fixed name instead;
                             // any other model string is shown as it is, replacing the logoname
                             // text set just before.
                             if(txt_logo==null || txt_logo.equals("rs2") || txt_logo.equals("RS2"))
                            	 txt_logo= "Robot Star";
                             uiHolder.txt_logo.setText(txt_logo);

                             int level = getConnectWifiLevel(getContext());
                             // Maps RSSI to five icons: 0 to -50 gives level 4, down to -70 level
                             // 3, down to -80 level 2, and down to -100 level 1; anything else,
                             // such as -105 or a positive value, gives level 0. For example, -65
                             // falls in the second band and shows wifi_level_3.
                             if (level <=0 && level >=-50) {
                     			uiHolder.img_wifi.setImageResource(R.drawable.wifi_level_4);
                     		} else if (level < -50 && level >= -70) {
                     			uiHolder.img_wifi.setImageResource(R.drawable.wifi_level_3);
                     		} else if (level < -70 && level >= -80) {
                     			uiHolder.img_wifi.setImageResource(R.drawable.wifi_level_2);
                     		} else if (level < -80 && level >= -100) {
                     			uiHolder.img_wifi.setImageResource(R.drawable.wifi_level_1);
                     		} else {
                     			uiHolder.img_wifi.setImageResource(R.drawable.wifi_level_0);
                     		}
     				    } else {
                             uiHolder.img_wifi.setVisibility(View.GONE);
                             uiHolder.txt_logo.setText("未连接");
     				    }
				       }catch (Exception e){}

				}
			}
		};
		
		timerUtils = new TimerUtils();
		timerUtils.setTimeOutListener(new TimerUtils.TimeOutListener() {

			@Override
			public void onTimeOut() {
			}

			@Override
			public void onTimeBeat() {
				// The view update is posted to handler rather than done here, so it runs on the
				// handler's thread.
				Message msg = new Message();
				msg.what = 1;
				msg.obj= "banner";
				handler.sendMessage(msg);
			}
		});
		timerUtils.setNTimeOutDetect(false);
	}
	/**
	 * 设置Activity，目前用于打开Launcher
	 * @param activity
	 */
	public void setActivity(Activity activity) {
		if (uiHolder == null) {
			return;
		}
		uiHolder.activity= activity;
	}

	/**
	 * Unlike the icon getters, these three read uiHolder without a null check, so they need the
	 * two-argument constructor.
	 */
	public View getFront() {
		return uiHolder.ry_front;
	}
	/**
	 * 获取信息刷新布局
	 * @return
	 */
	public View getNotifyView() {
		return uiHolder.ry_notify;
	}
	/**
	 * 获取信息刷新用户名部分布局
	 * @return
	 */
	public LinearLayout getNotifyLyUser() {
		return uiHolder.ly_user;
	}

	private void setDefaultListener() {
		uiHolder.imgHome.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.v("Home", "启动孩子界面");
				// Launches the launcher package with the extra type=1. When setActivity supplied
				// no activity, it launches by package alone; otherwise it starts an explicit
				// activity class from that activity. A missing package is only logged.
				String pkg = "com.zwg.rs2_launcher";
				try {
					if(uiHolder.activity== null){
						AppUtils.launchWithPkg(uiHolder.imgHome.getContext(), pkg, "type", 1);
					}else{
						AppUtils.launchWithPkgAndClsWithActivity(uiHolder.activity, pkg, "com.elbero.xjkb2.launcher.MainActivity", "type", 1);
					}
				} catch (PackageManager.NameNotFoundException e) {
					Log.v("Home", "打开APP异常");
				}
			}
		});
		
		// Finishes the activity that hosts the back icon; the icon's context must be an Activity
		// or the cast throws.
		uiHolder.imgReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)uiHolder.imgReturn.getContext()).finish();
			}
		});
	}

	/**
	 * 按类型显示左边的图标
	 * 
	 * @param left_type
	 *            左边图标类型
	 * @return 显示的图标，EMPTY 时为 null
	 */
	public ImageView getLeftImageView(LEFT_TYPE left_type) {
		if (uiHolder == null) {
			return null;
		}
		// Home and back share the left slot, so showing one always hides the other.
		if(left_type==LEFT_TYPE.HOME){
			uiHolder.imgHome.setVisibility(View.VISIBLE);
			uiHolder.imgReturn.setVisibility(View.GONE);
			return uiHolder.imgHome;
		}else if(left_type==LEFT_TYPE.RETURN){
			uiHolder.imgReturn.setVisibility(View.VISIBLE);
			uiHolder.imgHome.setVisibility(View.GONE);
			return uiHolder.imgReturn;
		}else{
			uiHolder.imgHome.setVisibility(View.GONE);
			uiHolder.imgReturn.setVisibility(View.GONE);
			return null;
		}
	}

	public ImageView getRightImageView(RIGHT_TYPE right_type) {
		if (uiHolder == null) {
			return null;
		}
		if(right_type==RIGHT_TYPE.RIGHT){
			uiHolder.imgRight.setVisibility(View.VISIBLE);
			return uiHolder.imgRight;
		}else{
			uiHolder.imgRight.setVisibility(View.VISIBLE);
			return uiHolder.imgRight;
		}
	}

	public TextView getTitleView() {
		if (uiHolder == null) {
			return null;
		}
		return uiHolder.txtTitle;
	}
	/**
	 * 获取电量View
	 * 
	 * @return
	 */
	public TextView getChargeView() {

		if (uiHolder == null) {
			return null;
		}
		return uiHolder.txt_charge;
	}
	/**
	 * 获取电量图标
	 * @return
	 */
	public PowerIconView getPowerIconView() {
		if (uiHolder == null) {
			return null;
		}
		return uiHolder.piv_power_icon;
	}

}
