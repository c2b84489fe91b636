/*
 * Constant store description whose upgrade link is just the home page address, so it is never
 * null.
 */
package com.elvovex.lib.cash.market;

public class MarketShinyLoot extends Market {

  public static final String NAME = "ShinyLoot";

  public MarketShinyLoot() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Shiny Loot";
  }

  @Override
  public String getMarketURL() {
    return "http://www.shinyloot.com";
  }

  @Override
  public String getUpgradeURL() {
    return "http://www.shinyloot.com";
  }

}
