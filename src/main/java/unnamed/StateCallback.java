package unnamed;

interface StateCallback
{
    public boolean handleEvent(LicenseObserver context, int eventType);
    
    public void onStateChanged(int eventType);
    
    public void onReset();
}
