/*
 * Grants access from an SK Telecom ARM license check that the constructor starts with the given
 * aid. The ArmManager calls onArmResult, which sets granted when the network state is 1. Any other
 * state shows a non-cancelable dialog with the returned message, and its button finishes the
 * activity. Ordering is unsupported: canOrder is false and exeOrder throws.
 */
package com.torteno.androidlib.grantor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.elvovex.lib.cash.grantor.Grantor;
import com.torteno.androidlib.R;
import com.skt.arm.ArmListener;
import com.skt.arm.ArmManager;

/**
 * Implementation of DRM for JoyMoa
 */
public class SKTArmGrantor implements Grantor, ArmListener {

	private Activity activity;
	private String aid;
	/**
	 * Stays false unless onArmResult sees state 1; nothing resets it afterwards.
	 */
	private boolean granted;
	private ArmManager arm;
	
	public SKTArmGrantor(Activity activity, String aid) {
		this.activity = activity;
		this.aid = aid;
		
		// not granted until the ARM result arrives
		this.granted = false;
		
		// run ARM service
		runArmService();
	}
	
	/**
	 * Failures are only printed, leaving granted false and showing no dialog.
	 */
	private void runArmService() {
		try {
			this.arm = new ArmManager(activity);
	        arm.setArmListener(this);
	        arm.ARM_Plugin_ExecuteARM(aid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onArmResult() {
		// Reads the state and message fields that the ArmManager filled before calling back.
		Log.d("SKTArm", "############ onArmResult[" + arm.nNetState + "]  ############");

		switch (arm.nNetState) {
			case 1: // nNetState [ 정상 완료 ]
				// all ok => enable action
				granted = true;
				break;
			default: 
				// not allowed
				displayDialog(arm.sResMsg);
				break;
		}
	}
	
    /**
     * The dialog can't be cancelled, so the only way out is its button, which closes the activity.
     */
    private void displayDialog(String message) {
        new AlertDialog.Builder(activity)
        	.setTitle(activity.getString(R.string.drm_err_title))
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(activity.getString(R.string.drm_err_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                        	activity.finish();
                        }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                	// Returning true consumes these three key codes so the dialog does not act on
                	// them; other keys pass through.
                	return (keyCode == 82 || keyCode == 84 || keyCode == 4);
                }
            }).show();
    }

	@Override
	public String getName() {
		return "SKTArm";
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
