/*
 * Fixed names and home page; the upgrade link repeats the home page address and is never null.
 */
package com.elvovex.lib.cash.market;

public class MarketIntel extends Market {

  public static final String NAME = "Intel";

  public MarketIntel() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Intel";
  }

  @Override
  public String getMarketURL() {
    return "http://www.intel.com";
  }

  @Override
  public String getUpgradeURL() {
    return "http://www.intel.com";
  }

}
