/*
 * Store description that builds its upgrade link on each call from the package given at
 * construction.
 */
package com.elvovex.lib.cash.market;

public class MarketAndroidPit extends Market {

  public static final String NAME = "AndroidPit";

  private String upgradePack;
  
  public MarketAndroidPit(String upgradePack) {
    super();
    this.upgradePack = upgradePack;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "AndroidPIT";
  }

  @Override
  public String getMarketURL() {
    return "http://www.androidpit.com";
  }

  @Override
  public String getUpgradeURL() {
    // The package is appended unencoded, e.g. "a.b" gives a link ending in "/apps/app/a.b".
    return "http://www.androidpit.com/en/android/market/apps/app/" + upgradePack;
  }

}
