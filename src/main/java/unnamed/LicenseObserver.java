package unnamed;

public interface LicenseObserver {
   void onLicenseChanged(LicenseData data);
}
