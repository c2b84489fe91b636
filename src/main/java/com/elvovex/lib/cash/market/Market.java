/*
 * Base for store descriptions: subclasses supply names and links, and a null upgrade link counts
 * as none.
 */
package com.elvovex.lib.cash.market;

public abstract class Market {

  public abstract String getName();
  public abstract String getMarketName();
  public abstract String getMarketURL();

  public abstract String getUpgradeURL();

  public boolean hasUpgradeURL() {
    return getUpgradeURL() != null;
  }
  
}
