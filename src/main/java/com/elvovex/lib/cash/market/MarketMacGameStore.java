/*
 * Store description with constant strings; getUpgradeURL hands back the home page address itself,
 * so callers always find an upgrade link.
 */
package com.elvovex.lib.cash.market;

public class MarketMacGameStore extends Market {

  public static final String NAME = "MacGameStore";

  public MarketMacGameStore() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Mac Game Store";
  }

  @Override
  public String getMarketURL() {
    return "http://www.macgamestore.com";
  }

  @Override
  public String getUpgradeURL() {
    return "http://www.macgamestore.com";
  }

}
