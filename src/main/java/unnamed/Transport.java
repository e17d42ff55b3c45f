package unnamed;

import java.io.IOException;

/**
 * Byte-oriented connection that carries whole packets.
 */
public abstract interface Transport
{
  public abstract void close()
    throws IOException;

  public abstract byte[] read()
    throws IOException;

  public abstract void write(byte[] paramArrayOfByte);
}
