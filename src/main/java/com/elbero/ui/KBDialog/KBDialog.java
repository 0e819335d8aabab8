/*
 * Shows a dialog with a title, a message, an OK button and a cancel button, built from a layout
 * when the dialog is created. The constructors only store optional texts and a callback. initUI
 * runs after setContentView and puts each text that is not null onto its view. A click on OK
 * reports true to the callback, a click on cancel reports false, and with no callback any click
 * just dismisses the dialog.
 */
package com.elbero.ui.KBDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.kymjs.chat.R;

public class KBDialog extends Dialog implements View.OnClickListener {

	private Context mContext;

	public Button mOKButton, mCancelButton;

	public TextView mTitleTV, mContentTV;
	/**
	 * Any of these left null keeps the text that the layout already gives that view.
	 */
	private String mTitle, mContent, mOKTitle, mCancelTitle;

	/**
	 * When set, clicks do not dismiss the dialog; the callback gets the dialog and must dismiss it
	 * itself.
	 */
	private KBDialogCallBack mKBDialogCallBack;

	public KBDialog(Context context) {
		super(context, R.style.NobackDialog);
		mContext = context;
	}

	public KBDialog(Context context, String content) {
		super(context, R.style.NobackDialog);
		this.mContext = context;
		mContent = content;
	}

	public KBDialog(Context context, String content, String title) {
		super(context, R.style.NobackDialog);
		this.mContext = context;
		mContent = content;
		mTitle = title;
	}

	public KBDialog(Context context, String content, String title, String okTitle) {
		super(context, R.style.NobackDialog);
		this.mContext = context;
		mContent = content;
		mTitle = title;
		mOKTitle = okTitle;
	}

	public KBDialog(Context context, KBDialogCallBack kbdialogCallBack) {
		super(context, R.style.NobackDialog);
		this.mContext = context;
		mKBDialogCallBack = kbdialogCallBack;
	}

	public KBDialog(Context context, String content, KBDialogCallBack kbdialogCallBack) {
		super(context, R.style.NobackDialog);
		this.mContext = context;
		mContent = content;
		mKBDialogCallBack = kbdialogCallBack;
	}

	public KBDialog(Context context, String content, String title, KBDialogCallBack kbdialogCallBack) {
		super(context, R.style.NobackDialog);
		this.mContext = context;
		mContent = content;
		mTitle = title;
		mKBDialogCallBack = kbdialogCallBack;
	}

	public KBDialog(Context context, String content, String title, String okTitle, KBDialogCallBack kbdialogCallBack) {
		super(context, R.style.NobackDialog);
		this.mContext = context;
		mContent = content;
		mTitle = title;
		mOKTitle = okTitle;
		mKBDialogCallBack = kbdialogCallBack;
	}

	public KBDialog(Context context, String content, String title, String okTitle, String cancelTitle, KBDialogCallBack kbdialogCallBack) {
		super(context, R.style.NobackDialog);
		this.mContext = context;
		mContent = content;
		mTitle = title;
		mOKTitle = okTitle;
		mCancelTitle = cancelTitle;
		mKBDialogCallBack = kbdialogCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must follow setContentView, because findViewById finds no views before the layout
		// is set.
		setContentView(R.layout.kbdialog);
		initUI();
	}

	private void initUI() {

		// These public view fields stay null until onCreate runs, so callers must not touch them
		// before the dialog is created.
		mOKButton = (Button) findViewById(R.id.okBT);
		mOKButton.setOnClickListener(this);

		mCancelButton = (Button) findViewById(R.id.cancelBT);
		mCancelButton.setOnClickListener(this);

		mTitleTV = (TextView) findViewById(R.id.kbtitle);
		mContentTV = (TextView) findViewById(R.id.kbcontent);

		if (mTitle != null) {
			mTitleTV.setText(mTitle);
		}

		if (mContent != null) {
			mContentTV.setText(mContent);
		}
		if (mOKTitle != null) {
			mOKButton.setText(mOKTitle);
		}

		// This is the only place the cancel button's visibility changes; without a cancel title it
		// keeps the layout's visibility.
		if (mCancelTitle != null) {
			mCancelButton.setVisibility(View.VISIBLE);
			mCancelButton.setText(mCancelTitle);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// With a callback, a click on any other view does nothing; without one, every click
		// dismisses.
		if (mKBDialogCallBack != null) {

			if (id == R.id.okBT) {

				mKBDialogCallBack.onButtonClick(true, this);

			} else if (id == R.id.cancelBT) {

				mKBDialogCallBack.onButtonClick(false, this);
			}
		} else {
			dismiss();
		}
	}

	public interface KBDialogCallBack {

		/**
		 * ifOKClick is true for the OK button and false for cancel.
		 */
		void onButtonClick(boolean ifOKClick, KBDialog kbDialog);
	}
}
