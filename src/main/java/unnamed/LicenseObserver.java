package unnamed;

public interface LicenseObserver {
   void onSnapshot(LicenseData data);
}
