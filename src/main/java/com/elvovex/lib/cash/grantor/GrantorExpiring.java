/*
 * Decides once, in the constructor, whether access has lapsed by comparing the current time with
 * an expiry moment, either given directly or derived as a stamp plus some days; isGranted reports
 * the inverse of that result.
 */
package com.elvovex.lib.cash.grantor;

import com.elvovex.lib.base.type.DateTime;

/**
 * The expiring grantor accepts users until a certain point in time.
 */
public class GrantorExpiring implements Grantor {
  
  /**
   * Set only in the constructors, so an instance keeps its answer even after the expiry moment
   * passes.
   */
  private boolean expired;

  public GrantorExpiring(DateTime stamp, int days) {
    DateTime now = new DateTime();
    DateTime expiration = new DateTime(stamp.getTimestamp());
    expiration.addDays(days);
    this.expired = now.after(expiration);
  }

  public GrantorExpiring(DateTime expiration) {
    DateTime now = new DateTime();
    this.expired = now.after(expiration);
  }

  @Override
  public String getName() {
    return "Expiring";
  }

  @Override
  public boolean isGranted() {
    return !expired;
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
  public void exeOrder(Listener listener) {
    throw new RuntimeException("N/A!");
  }

  @Override
  public void destroy() {
    // nothing to do
  }

}
