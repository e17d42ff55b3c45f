package unnamed;

public interface LicenseEventSource {
   void setListener(LicenseObserver listener);

   LicenseStatus getSnapshot();
}
