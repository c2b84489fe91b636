/*
 * Store description built from constants; its display name differs from NAME, and its upgrade link
 * is the home page address.
 */
package com.elvovex.lib.cash.market;

public class MarketUbuntu extends Market {

  public static final String NAME = "Ubuntu";

  public MarketUbuntu() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Ubuntu Software Center";
  }

  @Override
  public String getMarketURL() {
    return "http://www.ubuntu.com";
  }

  @Override
  public String getUpgradeURL() {
    return "http://www.ubuntu.com";
  }

}
