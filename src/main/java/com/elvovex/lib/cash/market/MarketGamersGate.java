/*
 * All values are constants; the upgrade link reuses the home page address, so hasUpgradeURL is
 * always true.
 */
package com.elvovex.lib.cash.market;

public class MarketGamersGate extends Market {

  public static final String NAME = "GamersGate";

  public MarketGamersGate() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "GamersGate";
  }

  @Override
  public String getMarketURL() {
    return "http://www.gamersgate.com";
  }

  @Override
  public String getUpgradeURL() {
    return "http://www.gamersgate.com";
  }

}
