/*
 * Store description whose upgrade link is fixed at construction, either the store home page by
 * default or an app page for a given package.
 */
package com.elvovex.lib.cash.market;

public class MarketAmazon extends Market {

  public static final String NAME = "Amazon";

  private String upgradeURL;
  
  public MarketAmazon() {
    this.upgradeURL = "http://www.amazon.com";
  }
  
  public MarketAmazon(String upgradePack) {
    super();
    // The package is appended as is, e.g. "a.b" ends the link with "?p=a.b".
    this.upgradeURL = "http://www.amazon.com/gp/mas/dl/android?p=" + upgradePack;
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Amazon";
  }

  @Override
  public String getMarketURL() {
    return "http://www.amazon.com";
  }

  @Override
  public String getUpgradeURL() {
    return upgradeURL;
  }

}
