package unnamed;

public interface LicenseData {
   boolean isEnabled();

   int getCount();

   int getPriority();

   boolean isVisible();

   boolean isRead();

   boolean isSticky();

   long getStartTime();

   long getEndTime();

   boolean isExpired();

   LicenseStatusSource getContent();
}
