package unnamed;

/**
 * Notified when a transport's read or write fails.
 */
public abstract interface TransportListener
{
  public abstract void onTransportFailed(Transport paramTransport);
}
