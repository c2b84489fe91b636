/*
 * Constant name and home page; getUpgradeURL returns null, so hasUpgradeURL is false and no
 * upgrade link is offered.
 */
package com.elvovex.lib.cash.market;

public class MarketImmanitas extends Market {

  public static final String NAME = "Immanitas";

  public MarketImmanitas() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Immanitas";
  }

  @Override
  public String getMarketURL() {
    return "http://www.immanitas.com";
  }

  @Override
  public String getUpgradeURL() {
    return null;
  }

}
