/*
 * Store description whose upgrade link is whatever the caller passed in; passing null makes
 * hasUpgradeURL false, while the names and home page stay fixed.
 */
package com.elvovex.lib.cash.market;

public class MarketElvoVex extends Market {

  public static final String NAME = "ElvoVex";

  private String upgradeURL;
  
  public MarketElvoVex(String upgradeURL) {
    super();
    this.upgradeURL = upgradeURL;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "Sample Studio";
  }

  @Override
  public String getMarketURL() {
    return "http://www.samplestudio.example";
  }

  @Override
  public String getUpgradeURL() {
    return upgradeURL;
  }

}
