/*
 * Store description that derives its upgrade link on each call from a game name given at
 * construction.
 */
package com.elvovex.lib.cash.market;

public class MarketDesura extends Market {

  public static final String NAME = "Desura";
  
  private String upgradeName;
  
  public MarketDesura(String upgradeName) {
    this.upgradeName = upgradeName;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Desura";
  }

  @Override
  public String getMarketURL() {
    return "http://www.desura.com";
  }

  @Override
  public String getUpgradeURL() {
    // Lowercases the name and turns spaces into dashes, e.g. "My Game" gives a link ending in
    // "/games/my-game".
    return "http://www.desura.com/games/" + upgradeName.toLowerCase().replace(" ", "-");
  }

}
