package unnamed;

public interface LicenseStatusSource {
   long getId();

   String getTitle();

   int getSeverity();

   String getBody();

   long getTimestamp();

   LicenseParser getAction();
}
