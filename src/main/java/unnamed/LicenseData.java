package unnamed;

/**
 * The entitlement behind a licence: subscription state, validity, and the key or ticket facts.
 */
public interface LicenseData {
   boolean isSubscription();

   int getFlags();

   /** The subscription state: -1 undefined, 0 active, 1 paused, 2 soft- and 3 hard-cancelled. */
   int getStatusCode();

   boolean isBlocked();

   boolean isValid();

   boolean isActive();

   LicenseStatusSource getKeyInfo();

   long getLastSyncTime();

   long getLastUpdateTime();

   /** True where the licence information comes from a ticket. */
   boolean isAvailable();
}
