/*
 * Store description with a fixed name and home page; its upgrade link is null, so hasUpgradeURL
 * always reports false.
 */
package com.elvovex.lib.cash.market;

public class MarketAppia extends Market {

  public static final String NAME = "Appia";

  public MarketAppia() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Appia";
  }

  @Override
  public String getMarketURL() {
    return "http://www.appia.com";
  }

  @Override
  public String getUpgradeURL() {
    return null;
  }

}
