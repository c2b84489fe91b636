package com.elvovex.lib.cash.grantor;

/**
 * The license key grantor accepts users who have a valid license key.
 */
public final class GrantorLicense {

  /**
   * Validated once in the constructor; the keys themselves are not kept.
   */
  private boolean granted;

  public GrantorLicense(String publicKey, String licenseKey) {
    this.granted = LicenseManager.validate(publicKey, licenseKey);
  }

  public boolean isGranted() {
    return granted;
  }

}
