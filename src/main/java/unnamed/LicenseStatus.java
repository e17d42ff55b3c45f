package unnamed;

/**
 * Read-only view of a license's entitlement, dates, type and state.
 */
public interface LicenseStatus {
  LicenseInfo2 getEntitlement();

  boolean hasFlag (int mask);

  String getActivationCode ();

  int getLicenseType ();

  int getLicenseTerm ();

  long getStartTime ();

  long getExpirationTime ();

  int getState ();

  boolean isValid ();
}
