/*
 * Constants only: the display name, the home page, and an upgrade link identical to that home
 * page, which is never null.
 */
package com.elvovex.lib.cash.market;

public class MarketJoyMoa extends Market {

  public static final String NAME = "JoyMoa";

  public MarketJoyMoa() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "JoyMoa";
  }

  @Override
  public String getMarketURL() {
    return "http://www.joymoa.com";
  }

  @Override
  public String getUpgradeURL() {
    return "http://www.joymoa.com";
  }

}
