/*
 * Dialog base that takes its layout id at construction; onCreate sets that layout as content and
 * only then calls updateView, so subclasses can look up their views there.
 */
package com.elbero.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public abstract class CustomDialog extends Dialog{
	private int layoutID;
	public CustomDialog(Context context,int layoutID) {
		super(context);
		this.layoutID= layoutID;
	}
	
	protected abstract void updateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(layoutID);
		updateView();
	}
}
