package com.torteno.androidlib.grantor;

import android.app.Activity;
import android.provider.Settings;

import com.elvovex.lib.cash.grantor.Grantor;

/**
 * Grantor for Android Market. Never grants and does not support orders.
 */
public class AndroidMarketGrantor implements Grantor {

	private Activity activity;
	private boolean granted;	

	/**
	 * Create an Android Market Grantor.
	 * 
	 * @param activity The main activity used for the MainApplication and Market.
	 * @param salt The salt (unused).
	 * @param encodedPublicKey The public key (unused).
	 */
	public AndroidMarketGrantor(Activity activity, byte[] salt, String encodedPublicKey) {
		this.activity = activity;
		
		this.granted = false;
		
		@SuppressWarnings("unused")
		String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public String getName() {
		return "AndroidMarket";
	}
	
	@Override
	public boolean isGranted() {
		return this.granted;
	}	

	@Override
	public boolean isGrantedLimited() {
		return false;
	}
	
	@Override
	public boolean canOrder() {
		return false;
	}

	@Override
	public void exeOrder(final Listener listener) {
		throw new RuntimeException("N/A!");
	}
	
	@Override
	public void destroy() {
		// nothing to do
	}
	
}
