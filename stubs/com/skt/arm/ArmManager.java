/*
 * Stand-in for the SK Telecom ARM DRM SDK, which no package registry serves: only what
 * SKTArmGrantor calls. It answers as for a user who has not paid.
 */
package com.skt.arm;

import android.content.Context;

/** Runs the licence check and reports its state (1 = licensed) and message. */
public class ArmManager {

	/** The state the stand-in reports: no licence. */
	private static final int NO_LICENSE = 2;

	public int nNetState;
	public String sResMsg;
	private ArmListener listener;

	public ArmManager(Context context) {
	}

	public void setArmListener(ArmListener listener) {
		this.listener = listener;
	}

	public void ARM_Plugin_ExecuteARM(String aid) {
		nNetState = NO_LICENSE;
		sResMsg = "No licence for application " + aid + ".";
		listener.onArmResult();
	}

}
