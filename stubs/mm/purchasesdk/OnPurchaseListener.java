/*
 * Stand-in for the China Mobile MM purchase SDK, which no package registry serves: only what
 * ChinaMobileGrantor calls.
 */
package mm.purchasesdk;

import java.util.HashMap;

/** Told about the steps and results of init, query and order. */
public interface OnPurchaseListener {

	public void onAfterApply();

	public void onAfterDownload();

	public void onBeforeApply();

	public void onBeforeDownload();

	public void onInitFinish(int code);

	public void onQueryFinish(int code, HashMap info);

	public void onBillingFinish(int code, HashMap info);

}
