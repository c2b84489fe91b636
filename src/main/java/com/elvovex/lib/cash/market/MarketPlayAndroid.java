/*
 * Store description that derives its upgrade link on each call from the game name given at
 * construction.
 */
package com.elvovex.lib.cash.market;

public class MarketPlayAndroid extends Market {

  public static final String NAME = "PlayAndroid";

  private String upgradeName;

  public MarketPlayAndroid(String upgradeName) {
    this.upgradeName = upgradeName;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "PlayAndroid";
  }

  @Override
  public String getMarketURL() {
    return "http://www.playandroid.com";
  }

  @Override
  public String getUpgradeURL() {
    // Lowercases the name and turns spaces into dashes, e.g. "My Game" gives a link ending in
    // "/game/my-game".
    return "http://www.playandroid.com/game/" + upgradeName.toLowerCase().replace(" ", "-");
  }

}
