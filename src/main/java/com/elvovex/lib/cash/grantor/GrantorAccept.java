/*
 * Grants every user full access with no limited mode and no ordering; it keeps no state, so
 * destroy has nothing to free.
 */
package com.elvovex.lib.cash.grantor;

/**
 * The default grantor accepts all users.
 */
public class GrantorAccept implements Grantor {
  
  @Override
  public String getName() {
    return "Accept";
  }

  @Override
  public boolean isGranted() {
    return true;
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
    // canOrder is false, so any call that reaches here throws instead of notifying the listener.
    throw new RuntimeException("N/A!");
  }

  @Override
  public void destroy() {
    // nothing to do
  }

}
