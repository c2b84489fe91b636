/*
 * Store description that turns a game name given at construction into a store search link on each
 * call.
 */
package com.elvovex.lib.cash.market;

public class MarketGooglePlay extends Market {

  public static final String NAME = "GooglePlay";

  private String upgradeName;
  
  public MarketGooglePlay(String upgradeName) {
    this.upgradeName = upgradeName;
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Google Play";
  }

  @Override
  public String getMarketURL() {
    return "http://play.google.com";
  }

  @Override
  public String getUpgradeURL() {
    return "market://search?q=" + upgradeName.replace(" ", "%20") + "%20pub:%22Sample%20Studio%22";
  }

}
