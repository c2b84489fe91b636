/*
 * Constants only; the upgrade link repeats the home page, so hasUpgradeURL always reports true.
 */
package com.elvovex.lib.cash.market;

public class MarketSpoiledMilk extends Market {

  public static final String NAME = "SpoiledMilk";

  public MarketSpoiledMilk() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Spoiled Milk";
  }

  @Override
  public String getMarketURL() {
    return "http://www.spoiledmilk.com";
  }

  @Override
  public String getUpgradeURL() {
    return "http://www.spoiledmilk.com";
  }

}
