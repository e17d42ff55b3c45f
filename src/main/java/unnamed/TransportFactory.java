package unnamed;

/**
 * Opens a Transport to the given address.
 */
public abstract interface TransportFactory
{
  public abstract Transport connect(String paramString, TransportListener transportListener);
}
