// Stand-in for the SMS billing SDK, which no registry serves: only what the project calls.
// It sends no SMS and charges nothing: every order is answered unpaid, unless a test's own call
// to setPaid has set it paid.
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class SMSPurchase {

	private static final int INIT_OK = 100;
	private static final int ORDER_OK = 1001;
	private static final int ORDER_UNPAID = 1201;
	private static final int PAYCODE_INVALID = 1202;

	private static final SMSPurchase INSTANCE = new SMSPurchase();

	private boolean mPaid = false;

	public static SMSPurchase getInstance() {
		return INSTANCE;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case ORDER_UNPAID:
			return "未付费";
		case PAYCODE_INVALID:
			return "计费代码无效";
		default:
			return "未知错误";
		}
	}

	/** For tests only: answers later orders paid or unpaid. */
	public void setPaid(boolean paid) {
		mPaid = paid;
	}

	public void smsInit(Context context, final OnSMSPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void smsOrder(Context context, final String paycode, final OnSMSPurchaseListener listener) {
		final int code;
		final HashMap<String, String> result = new HashMap<String, String>();
		if (paycode == null || paycode.trim().length() == 0) {
			code = PAYCODE_INVALID;
		} else if (!mPaid) {
			code = ORDER_UNPAID;
		} else {
			code = ORDER_OK;
			result.put("Paycode", paycode);
			result.put("TradeID", UUID.randomUUID().toString());
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(code, result);
			}
		});
	}
}
