package unnamed;

/**
 * Read-only view of a license's entitlement, dates, type and state.
 */
public interface LicenseStatus {
  LicenseData getEntitlement();

  boolean isFeatureAvailable (int mask);

  String getActivationCode ();

  int getLicenseType ();

  int getLicenseTerm ();

  /** The licence's expiry, in milliseconds (in every implementation). */
  long getStartTime ();

  /** The date the licence was installed or activated, in milliseconds (in every implementation). */
  long getExpirationTime ();

  int getState ();

  /** True when the licence has expired. */
  boolean isExpired ();
}
