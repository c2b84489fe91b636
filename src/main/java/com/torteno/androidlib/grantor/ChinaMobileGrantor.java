/*
 * Grants access through the China Mobile purchase SDK. The constructor registers the app and
 * initializes Purchase with IAPListener. When init finishes, the listener posts a toast through
 * IAPHandler and queries the lease paycode, and that query result sets granted and grantedLimited.
 * exeOrder stores a single caller Listener in IAPListener and starts an order on the UI thread;
 * the next query or billing callback reports to it once and clears it. Until a query reports
 * success, the state is limited and not granted.
 */
package com.torteno.androidlib.grantor;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.elvovex.lib.cash.grantor.Grantor;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class ChinaMobileGrantor implements Grantor {

	private String leasePaycode;
	
	/**
	 * Together with grantedLimited, this is written only by onQueryFinish. The starting pair means
	 * limited access until a query succeeds.
	 */
	private boolean granted = false;
	private boolean grantedLimited = true;
	private Activity activity;
	private IAPHandler iapHandler;
	private IAPListener iapListener;
	private Purchase purchase;
	
	/**
	 * Setup failures are only printed, so the object is always built even if the SDK did not
	 * initialize.
	 */
	public ChinaMobileGrantor(Activity activity, String appID, String appKey, String leasePaycode) {
		this.activity = activity;
		this.leasePaycode = leasePaycode;
		
		iapHandler = new IAPHandler(activity);
		iapListener = new IAPListener();
		// Purchase is obtained through getInstance, and the callbacks for init, query and order
		// all go to the same iapListener.
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(appID, appKey);
		} catch(Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			// Init is asynchronous; its completion arrives in onInitFinish, which then triggers
			// the first query.
			purchase.init(activity, iapListener);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getName() {
		return "ChinaMobileSDK";
	}
	
	@Override
	public boolean isGranted() {
        return granted;
	}

	@Override
	public boolean isGrantedLimited() {
        return grantedLimited;
	}

	@Override
	public boolean canOrder() {
        // Ordering is offered only while access is limited, so it is unavailable after a
        // successful query.
        return grantedLimited;
	}
	
	/**
	 * The result arrives in IAPListener.onQueryFinish; exceptions are only printed.
	 */
	private void query() {
		try {
			purchase.query(activity, leasePaycode, iapListener);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exeOrder(final Listener listener) {
		// Only one order may be pending at a time. The pending listener is cleared after a query
		// or billing result, so a second call before then throws.
		if (iapListener.listener != null) {
			throw new RuntimeException("exeOrder already in progress!");
		}
		
		// set the listener (only one order at a time)
		iapListener.setListener(listener);

		// The SDK order call is made on the UI thread. An exception there is only printed and
		// leaves the listener set, which blocks later orders.
		activity.runOnUiThread(new Runnable() {
	      	@Override
	    	public void run() {
				try {
					purchase.order(activity, leasePaycode, iapListener);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void destroy() {
		// nothing to do
	}
	
	/**
	 * Handles messages on the thread whose looper was current when it was built; only INIT_FINISH
	 * has any effect.
	 */
	private static class IAPHandler extends Handler {
		/** Purchase initialized (either success or failure). */
		public static final int INIT_FINISH = 10000;
		/** Purchase has finished. */
		public final static int BILL_FINISH = 10001;
		/** Query has finished. */
		public final static int QUERY_FINISH = 10002;
		/** Unsubscribe has finished. */
		public final static int UNSUB_FINISH = 10003;

		private Activity activity;
		
		public IAPHandler(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// Other codes are ignored.
			switch (msg.what) {
			case INIT_FINISH:
				initShow((String) msg.obj);
				break;
			case BILL_FINISH:
				break;
			case QUERY_FINISH:
				break;
			case UNSUB_FINISH:
				break;
			}

		}

		private void initShow(String msg) {
			// Shows the init result text sent by onInitFinish as a long toast.
			Toast.makeText(activity, "初始化：" + msg, Toast.LENGTH_LONG).show();
		}
		
	}
	
	private class IAPListener implements OnPurchaseListener  {
		
		private final String TAG = "IAPListener";
		
		/**
		 * The caller waiting on the current order; null when none is pending.
		 */
		private Listener listener;
		
		private IAPListener() {
		}
		
		/**
		 * Set the listener.
		 */
		private void setListener(Listener listener) {
			this.listener = listener;
			
		}
		
		
		@Override
		public void onAfterApply() {
		}

		@Override
		public void onAfterDownload() {
		}

		@Override
		public void onBeforeApply() {
		}

		@Override
		public void onBeforeDownload() {
		}

		@Override
		public void onInitFinish(int code) {
			Log.d(TAG, "Init finish, status code = " + code);
			// The toast is posted through the handler rather than shown directly from this
			// callback.
			Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
			String result = "";
			String reason = Purchase.getReason(code);
			result = "初始化结果：" + reason;
			msg.obj = result;
			msg.sendToTarget();
			
			// Runs the query whatever the init code was, so grant state is refreshed right after
			// startup.
			query();
		}

		@Override
		public void onQueryFinish(int code, HashMap info) {
			Log.d(TAG, "license finish, status code = " + code);
			String result = "";
			iapHandler.obtainMessage(IAPHandler.QUERY_FINISH);
			result = "查询成功,该商品已购买";
			
			// Any code other than 101 counts as not purchased: access falls back to limited and a
			// pending order is reported as failed.
			if(code != 101) {
				result = "查询结果：" + Purchase.getReason(code);
				// a failed query still grants limited access
				grantedLimited = true;
				granted = false;
				if (listener != null) {
					listener.handleResult(false);
					listener = null;
				}

				Log.d(TAG, "onQueryFinish: FAILURE (not purchased)");
			} else {
				// The extra fields only add to the printed text and do not affect the grant
				// decision.
				String leftDay = (String) info.get("LeftDay");
				if (leftDay != null && leftDay.trim().length() != 0) {
					result = result + ",剩余时间 ： " + leftDay;
				}
				String orderId = (String) info.get("OrderId");
				if (orderId != null && orderId.trim().length() != 0) {
					result = result + ",OrderID ： " + orderId;
				}
				String paycode = (String) info.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result = result + ",Paycode:" + paycode;
				}
				// Full access: from now on canOrder returns false and isGranted returns true.
				grantedLimited = false;
				granted = true;
				if (listener != null) {
					listener.handleResult(true);
					listener = null;
				}

				Log.d(TAG, "onQueryFinish: SUCCESS (purchased)");
			}
			System.out.println(result);
		}

		@Override
		public void onBillingFinish(int code, HashMap info) {
			Log.d(TAG, "billing finish, status code = " + code);
			String result = "订购结果：订购成功";

			iapHandler.obtainMessage(IAPHandler.BILL_FINISH);
			
			// Codes 102 and 104 count as success; any other code reports failure. In both cases
			// the grant flags are left as they are, since only onQueryFinish changes them.
			if (code != 102 && code != 104) {
				result = "订购结果：" + Purchase.getReason(code);
				if (listener != null) {
					listener.handleResult(false);
					listener = null;
				}

				Log.d(TAG, "onBillingFinish: FAILURE (not purchased)");
			} else {
				// info may be null on success; the details are then simply left out of the printed
				// text.
				if (info != null) {
					String leftDay = (String) info.get("LeftDay");
					if (leftDay != null && leftDay.trim().length() != 0) {
						result = result + ",剩余时间 ： " + leftDay;
					}
					String orderId = (String) info.get("OrderId");
					if (orderId != null && orderId.trim().length() != 0) {
						result = result + ",OrderID ： "
								+ orderId;
					}

					String paycode = (String) info.get("Paycode");
					if (paycode != null && paycode.trim().length() != 0) {
						result = result + ",Paycode:" + paycode;
					}
					String tradeId = (String) info.get("TradeID");
					if (tradeId != null && tradeId.trim().length() != 0) {
						result = result + ",tradeID:" + tradeId;
					}
				}

				// A pending caller is told of success exactly once and then cleared, which allows
				// exeOrder again.
				if (listener != null) {
					listener.handleResult(true);
					listener = null;
				}

				Log.d(TAG, "onBillingFinish: SUCCESS (purchased)");
			}
			System.out.println(result);
		}

	}
	
}
