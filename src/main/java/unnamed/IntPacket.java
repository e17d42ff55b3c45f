package unnamed;

import java.util.ArrayList;

/**
 * Packet whose payload is a single 4-byte integer.
 */
public final class IntPacket extends BasePacket
{
  private int value;

  public IntPacket(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
  {
    super(paramInt1, 2, paramInt3, paramBoolean);
    this.value = paramInt2;
  }

  /**
   * Header fields in wire order, followed by the value; payloadLength is set to 4 first so the
   * header matches.
   */
  public final Object[] toValueArray()
  {
    this.header.setPayloadLength(4);
    ArrayList localArrayList = this.header.toList();
    localArrayList.add(Integer.valueOf(this.value));
    return localArrayList.toArray();
  }
}
