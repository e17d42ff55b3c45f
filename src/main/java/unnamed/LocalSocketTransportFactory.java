package unnamed;

import java.io.IOException;

/**
 * Creates LocalSocketTransports that are already connected.
 */
public final class LocalSocketTransportFactory
  implements TransportFactory
{
  @Override
  public final Transport connect(String paramString, TransportListener transportListener)
  {
    LocalSocketTransport local = new LocalSocketTransport(transportListener);
    try
    {
      local.connect(paramString);
    } catch (IOException localException) {
      local = null;
      localException.printStackTrace();
    }
    return local;
  }
}
