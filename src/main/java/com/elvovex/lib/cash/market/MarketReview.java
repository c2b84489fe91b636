package com.elvovex.lib.cash.market;

public class MarketReview extends Market {

  public static final String NAME = "Review";

  public MarketReview() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Same label and addresses as MarketElvoVex, but NAME differs and the upgrade link is fixed.
   */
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
    return "http://www.samplestudio.example";
  }

}
