/*
 * Stand-in for the China Mobile MM purchase SDK, which no package registry serves: only what
 * ChinaMobileGrantor calls. It answers as for a user who has not paid: init succeeds, the
 * query finds no purchase (101 would be one) and an order fails (102/104 would succeed).
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/** The purchase service: one instance, results go to the listener. */
public class Purchase {

	private static final int INIT_OK = 100;
	private static final int NOT_PURCHASED = 110;
	private static final int ORDER_FAILED = 111;

	private static final Purchase instance = new Purchase();

	public static Purchase getInstance() {
		return instance;
	}

	public static String getReason(int code) {
		switch (code) {
			case INIT_OK: return "initialized";
			case NOT_PURCHASED: return "not purchased";
			default: return "order failed";
		}
	}

	public void setAppInfo(String appID, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void query(Context context, String paycode, OnPurchaseListener listener) {
		listener.onQueryFinish(NOT_PURCHASED, new HashMap<String, String>());
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		listener.onBillingFinish(ORDER_FAILED, null);
	}

}
