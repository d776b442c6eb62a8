/*
 * Turns a message posted with what 10000 into a long toast built from its obj, which must be a
 * String; other messages are ignored.
 */
package com.mivovia.wu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/** Shows IAPListener's init result (message 10000) to the user. */
public class IAPHandler extends Handler {
	private Context context;

	public IAPHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10000) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
