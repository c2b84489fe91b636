/*
 * Store description with a fixed display name and home page; no upgrade link is offered, since
 * getUpgradeURL returns null and hasUpgradeURL is therefore false.
 */
package com.elvovex.lib.cash.market;

public class MarketChinaMobile extends Market {

  public static final String NAME = "ChinaMobile";

  public MarketChinaMobile() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "China Mobile";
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
