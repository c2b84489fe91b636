/*
 * Fixed name and home page; getUpgradeURL returns null, so this store offers no upgrade link.
 */
package com.elvovex.lib.cash.market;

public class MarketPlayism extends Market {

  public static final String NAME = "Playism";

  public MarketPlayism() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Playism";
  }

  @Override
  public String getMarketURL() {
    return "http://www.playism-games.com";
  }

  @Override
  public String getUpgradeURL() {
    return null;
  }

}
