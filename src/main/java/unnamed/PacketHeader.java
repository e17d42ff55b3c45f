package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Fixed 24-byte header made of six 32-bit fields.
 */
public final class PacketHeader
{
  public int command;
  public int extra;
  public boolean isVerbose = false;
  public int payloadLength;
  public int sessionUID;
  public int version;

  public PacketHeader()
  {
  }

  /**
   * Always sets version 1, the only version parseHeader accepts.
   */
  public PacketHeader(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
  {
    this.version = 1;
    this.extra = paramInt1;
    this.command = paramInt2;
    this.sessionUID = paramInt3;
    this.isVerbose = paramBoolean;
  }

  public final void setPayloadLength(int paramInt) {
    this.payloadLength = paramInt;
  }

  /**
   * Same field order as toBytes, so both views stay in step.
   */
  public final ArrayList toList() {
    ArrayList object = new ArrayList(6);
    object.add(Integer.valueOf(this.version));
    object.add(Integer.valueOf(this.command));
    object.add(Integer.valueOf(this.sessionUID));
    int flag = 0;
    if (this.isVerbose)
      flag = 1;
    object.add(Integer.valueOf(flag));
    object.add(Integer.valueOf(this.extra));
    object.add(Integer.valueOf(this.payloadLength));
    return object;
  }

  /**
   * Little-endian order: version, command, sessionUID, verbose flag as 0 or 1, extra,
   * payloadLength; 6 × 4 = 24 bytes.
   */
  public final byte[] toBytes() {
    byte[] ret = null;
    ByteBuffer localByteBuffer = ByteBuffer.wrap(new byte[24]);
    localByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    localByteBuffer.putInt(this.version);
    localByteBuffer.putInt(this.command);
    localByteBuffer.putInt(this.sessionUID);
    int i = 0;
    if (this.isVerbose)
      i = 1;
    localByteBuffer.putInt(i);
    localByteBuffer.putInt(this.extra);
    localByteBuffer.putInt(this.payloadLength);
    ret = localByteBuffer.array();
    return ret;
  }
}
