package unnamed;

import java.nio.ByteBuffer;

/**
 * Reads a 24-byte header from a buffer whose byte order the caller has already set.
 */
public final class PacketHeaderParser
{
  // Returns the number of header bytes consumed, or 0 if the version is not 1.
  public static int parseHeader(PacketHeader param, ByteBuffer localByteBuffer)
  {
    int i = 0;
    param.version = localByteBuffer.getInt();
    if (param.version == 1)
    {
      param.command = localByteBuffer.getInt();
      param.sessionUID = localByteBuffer.getInt();
      // Any nonzero value counts as verbose.
      if (localByteBuffer.getInt() != 0) {
        param.isVerbose = true;
      } else {
        param.isVerbose = false;
      }
      param.extra = localByteBuffer.getInt();
      param.payloadLength = localByteBuffer.getInt();
      i = 24;
    }
    return i;
  }
}
