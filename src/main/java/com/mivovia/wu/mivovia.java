/*
 * Starts SMS billing when created, with a listener whose init result reaches the user as a toast
 * through IAPHandler. The game then calls order with a paycode, which shows a spinner until
 * dismissProgressDialog closes it. It calls openWeb to hand a list of URLs to MainActivity.
 */
package com.mivovia.wu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import mm.sms.purchasesdk.SMSPurchase;

/**
 * The game's activity and the app's launcher: starts SMS billing, orders the items the game asks
 * for and opens the community screen.
 */
public class mivovia extends Activity {

	static {
		// Runs once when the class loads, so the native library is in place before any instance
		// exists.
		System.loadLibrary("game");
	}

	private IAPListener mListener;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);
		SMSPurchase.getInstance().smsInit(this, mListener);
	}

	public void order(String paycode) {
		// Kept in a field so dismissProgressDialog can close it when the billing result comes
		// back; a second order replaces the reference.
		mProgressDialog = ProgressDialog.show(this, null, "请稍候...", true);
		SMSPurchase.getInstance().smsOrder(this, paycode, mListener);
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void openWeb(String[] urls) {
		// A static field, not an Intent extra, carries the URLs, so it must be set before the
		// activity starts.
		MainActivity.STR_URL = urls;
		startActivity(new Intent(this, MainActivity.class));
	}
}
