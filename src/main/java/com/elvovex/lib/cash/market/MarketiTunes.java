/*
 * Constant names and home page; the upgrade link is that same home page, so hasUpgradeURL is
 * always true.
 */
package com.elvovex.lib.cash.market;

public class MarketiTunes extends Market {

  public static final String NAME = "iTunes";

  public MarketiTunes() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "iTunes";
  }

  @Override
  public String getMarketURL() {
    return "http://itunes.apple.com";
  }

  @Override
  public String getUpgradeURL() {
    return "http://itunes.apple.com";
  }

}
