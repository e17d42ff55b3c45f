/*
 * Registers and removes license observers by event type, and requests a state update.
 */
package unnamed;

public interface StateCallback
{
    public boolean registerObserver(LicenseObserver context, int eventType);
    
    public void unregisterObserver(int eventType);
    
    public void updateLicenseState();
}
