/*
 * Relays the SMS purchase SDK's callbacks into the app. An initialisation result is posted to the
 * IAPHandler as message 10000, with the SDK's reason text. A billing result builds a status text,
 * hands a paycode to native code through sendPaycode and dismisses the progress dialog on the
 * context.
 */
package com.mivovia.wu;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class IAPListener implements OnSMSPurchaseListener{
	private final String TAG = "IAPListener";
	private mivovia context = null;
	private IAPHandler iapHandler = null;

	public IAPListener(Context context, IAPHandler iapHandler) {
		// The context must be a mivovia instance, or this cast throws ClassCastException at
		// construction.
		this.context = (mivovia) context;
		this.iapHandler = iapHandler;
	}
 
	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		Message msg = iapHandler.obtainMessage(10000);
		String message = "初始化结果：" + SMSPurchase.getReason(code);
		msg.obj = message;
		msg.sendToTarget();
	}

	@Override
	public void onBillingFinish(int code, HashMap result) {
		Log.d(TAG, "billing finish, status code = " + code);
		String message = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		if (code == 1001) {
			if (result != null) {
				String paycode = (String) result.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0)
					message += (",Paycode:" + paycode);
				String tradeID = (String) result.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0)
					message += (",tradeid:" + tradeID);
				// This is reached only on code 1001 with a non-null result. The paycode is passed
				// even when it is null or blank, and a null result sends nothing at all.
				sendPaycode(paycode);
			}
		} else {
			message = "订购结果：" + SMSPurchase.getReason(code);
			// Billing failed: report a fixed marker code instead of a real paycode
			sendPaycode("xiaowu");
		}
		context.dismissProgressDialog();

		System.out.println(message);
	}
	
	/**
	 * Declared native, so a library providing it must be loaded through JNI before any billing
	 * result arrives.
	 */
	public static native void sendPaycode(String paycode);
}
