package unnamed;

/**
 * The licence's key or ticket facts: expiry, serial number, type, the provider's contact URL,
 * the end of validity and the parsed ticket (null where there is none).
 */
public interface LicenseStatusSource {
   long getExpirationDate();

   String getLicenseNumber();

   int getLicenseType();

   String getContactUrl();

   long getValidUntil();

   LicenseParser getLicenseDetails();
}
