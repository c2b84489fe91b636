/*
 * Stand-in for the SK Telecom ARM DRM SDK, which no package registry serves: only what
 * SKTArmGrantor calls.
 */
package com.skt.arm;

/** Told when the licence check has a result. */
public interface ArmListener {

	public void onArmResult();

}
