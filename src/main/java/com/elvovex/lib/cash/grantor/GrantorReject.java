/*
 * Denies every user, offers neither limited content nor ordering, and keeps no state, so destroy
 * is empty.
 */
package com.elvovex.lib.cash.grantor;

/**
 * The reject grantor rejects all users.
 */
public class GrantorReject implements Grantor {
  
  @Override
  public String getName() {
    return "Reject";
  }

  @Override
  public boolean isGranted() {
    return false;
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
    // canOrder is false, so any call that reaches here throws.
    throw new RuntimeException("N/A!");
  }

  @Override
  public void destroy() {
    // nothing to do
  }

}
