/*
 * Fixed name and home page only; getUpgradeURL returns null, which Market.hasUpgradeURL reads as
 * having no upgrade link.
 */
package com.elvovex.lib.cash.market;

public class MarketDarkGame extends Market {

  public static final String NAME = "DarkGame";

  public MarketDarkGame() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Dark Game";
  }

  @Override
  public String getMarketURL() {
    return "http://www.darkgame.es";
  }

  @Override
  public String getUpgradeURL() {
    return null;
  }

}
