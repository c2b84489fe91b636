/*
 * Fixed strings only, with the home page doubling as the upgrade link.
 */
package com.elvovex.lib.cash.market;

public class MarketiWin extends Market {

  public static final String NAME = "iWin";

  public MarketiWin() {
    super();
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getMarketName() {
    return "iWin";
  }

  @Override
  public String getMarketURL() {
    return "http://www.iwin.com";
  }

  @Override
  public String getUpgradeURL() {
    return "http://www.iwin.com";
  }

}
