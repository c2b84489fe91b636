package com.elvovex.lib.cash.market;

public class MarketSnappCloud extends Market {

  public static final String NAME = "SnappCloud";

  private String campaignKey;

  public MarketSnappCloud(String campaignKey) {
    this.campaignKey = campaignKey;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "SnappCloud";
  }

  @Override
  public String getMarketURL() {
    return "http://www.snappcloud.com";
  }

  @Override
  public String getUpgradeURL() {
    // Uses the custom appplace scheme rather than HTTP; campaignKey is appended unchanged.
    return "appplace://CAMPAIGN/" + campaignKey;
  }

}
