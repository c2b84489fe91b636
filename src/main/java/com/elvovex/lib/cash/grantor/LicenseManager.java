/*
 * Static-only holder, with a private constructor, whose validate returns false for every key pair.
 */
package com.elvovex.lib.cash.grantor;

public final class LicenseManager {

  private LicenseManager() {
    // do nothing
  }

  public static boolean validate(String publicKey, String licenseKey) {
    return false;
  }

}
