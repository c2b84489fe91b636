/*
 * Store description with fixed strings only; the upgrade link equals the home page, so it is never
 * null and hasUpgradeURL always holds.
 */
package com.elvovex.lib.cash.market;

public class MarketFireFlower extends Market {

  public static final String NAME = "FireFlower";

  public MarketFireFlower() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Fire Flower Games";
  }

  @Override
  public String getMarketURL() {
    return "http://www.fireflowergames.com";
  }

  @Override
  public String getUpgradeURL() {
    return "http://www.fireflowergames.com";
  }

}
