/*
 * Dialog base that sets its layout in onCreate and then hands subclasses a ViewHolder through
 * getHolderView, which fetches child views by id. The constructor ties the holder to this dialog,
 * so its lookups search the dialog's content rather than the activity's.
 */
package com.elbero.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

public abstract class DialogHelper extends Dialog{
	private ViewHolder mViewHolder;
	private Activity mActivity;
	private int mLayoutID;

	public DialogHelper(Activity activity, int layoutID){
		super(activity);
		this.mActivity= activity;
		this.mLayoutID= layoutID;
		mViewHolder= new ViewHolder(mActivity);
		mViewHolder.mDialog= this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(mLayoutID);
		getHolderView(mViewHolder);
	}
	
	public abstract void getHolderView(ViewHolder holder);
	
	public static class ViewHolder{
		private SparseArray<View> views= new SparseArray<View>();
		private Activity mActivity;
		private Dialog mDialog;
		
		public ViewHolder(Activity activity){
			this.mActivity= activity;
		}
		@SuppressWarnings("unchecked")
		public <T extends View> T getView(int resId){
			View v= views.get(resId);
			// Caches each found view in a SparseArray keyed by id. A lookup that finds nothing
			// stores null, so that id is searched again on the next call.
			if(null== v){
				v= mDialog != null ? mDialog.findViewById(resId) : mActivity.findViewById(resId);
				views.put(resId, v);
			}
			return (T)v;
		}
	}
}
