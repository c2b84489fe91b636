/*
 * Store description made of constants, where the upgrade link points to the same address as the
 * home page, so hasUpgradeURL is always true.
 */
package com.elvovex.lib.cash.market;

public class MarketIndieGameStand extends Market {

  public static final String NAME = "IndieGameStand";

  public MarketIndieGameStand() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "IndieGameStand";
  }

  @Override
  public String getMarketURL() {
    return "http://indiegamestand.com";
  }

  @Override
  public String getUpgradeURL() {
    return "http://indiegamestand.com";
  }

}
