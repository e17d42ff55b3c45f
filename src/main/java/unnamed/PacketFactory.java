package unnamed;

/**
 * Builds IntPackets; the arguments are passed straight through.
 */
public final class PacketFactory
{
  public static IntPacket create(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
  {
    return new IntPacket(paramInt1, paramInt2, paramInt3, paramBoolean);
  }
}
