package unnamed;

/**
 * Holds the shared header; the command is always set to 2 whatever the subclass passes.
 */
public abstract class BasePacket
{
  protected PacketHeader header;

  public BasePacket(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
  {
    this.header = new PacketHeader(paramInt1, 2, paramInt3, paramBoolean);
  }
}
