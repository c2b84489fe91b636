/*
 * Holds a street piece: one of sixteen Config values plus a large flag.
 */
package com.torteno.core.model.terrain;

public final strictfp class Street {

  public enum Config {
    ID_0, ID_1, ID_2, ID_3, ID_4, ID_5, ID_6, ID_7, ID_8, ID_9, ID_A, ID_B, ID_C, ID_D, ID_E, ID_F
  }
  
  private Config config;
  private boolean large;
  
  /**
   * Sets both values at once on a new instance.
   */
  public static Street create(Config config, boolean large) {
    Street s = new Street();
    s.setConfig(config);
    s.setLarge(large);
    return s;
  }
  
  public Config getConfig() {
    return config;
  }

  public void setConfig(Config config) {
    this.config = config;
  }

  public boolean isLarge() {
    return large;
  }

  public void setLarge(boolean large) {
    this.large = large;
  }

}
