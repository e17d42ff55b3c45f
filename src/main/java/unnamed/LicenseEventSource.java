package unnamed;

public interface LicenseEventSource {
   void addObserver(LicenseObserver listener);

   LicenseStatus getLicenseStatus();
}
