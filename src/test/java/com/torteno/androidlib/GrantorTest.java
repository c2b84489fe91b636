/*
 * Runs two store grantors under Robolectric against SDK stubs that report no purchase, and checks
 * how each refuses. The first denies access and shows a dialog whose positive button finishes the
 * activity. The second denies full access but grants limited play, allows an order and reports
 * that order as failed through its callback.
 */
package com.torteno.androidlib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.torteno.androidlib.grantor.ChinaMobileGrantor;
import com.torteno.androidlib.grantor.SKTArmGrantor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The outside stores' grantors against the SDK stand-ins, which answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class GrantorTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

	@Test
	public void sktArmRefusesWithTheDrmDialog() {
		SKTArmGrantor grantor = new SKTArmGrantor(activity, "OA00271847");

		assertFalse(grantor.isGranted());
		// the refusal's only way on is out of the app
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so whatever the click posted runs before the finishing check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chinaMobileLimitsAMissingPurchaseAndAFailedOrder() {
		ChinaMobileGrantor grantor = new ChinaMobileGrantor(activity, "00000000000", "00000000000", "00000000000");

		assertFalse(grantor.isGranted());
		assertTrue(grantor.isGrantedLimited());
		assertTrue(grantor.canOrder());
		// The flag starts true, so the assertion fails if the callback never runs or reports
		// success.
		boolean[] result = { true };
		grantor.exeOrder(success -> result[0] = success);
		assertFalse(result[0]);
	}

}
