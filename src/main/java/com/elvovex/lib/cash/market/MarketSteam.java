/*
 * Fixed display name and home page, with the same address reused as the upgrade link, which is
 * never null.
 */
package com.elvovex.lib.cash.market;

public class MarketSteam extends Market {

  public static final String NAME = "Steam";

  public MarketSteam() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Steam";
  }

  @Override
  public String getMarketURL() {
    return "http://store.steampowered.com";
  }

  @Override
  public String getUpgradeURL() {
    return "http://store.steampowered.com";
  }

}
