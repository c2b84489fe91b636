/*
 * Checks the 90-day review window from both sides: a stamp 89 days old is still granted and one 91
 * days old is not, a day either side of the limit.
 */
package com.elvovex.lib.cash.grantor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvovex.lib.base.type.DateTime;

import org.junit.Test;

public class GrantorExpiringTest {

  /** A review build plays for 90 days after its stamp. */
  @Test
  public void reviewBuildExpiresAfter90Days() {
    DateTime stamp89 = new DateTime();
    stamp89.addDays(-89);
    DateTime stamp91 = new DateTime();
    stamp91.addDays(-91);

    assertTrue(new GrantorExpiring(stamp89, 90).isGranted());
    assertFalse(new GrantorExpiring(stamp91, 90).isGranted());
  }

}
