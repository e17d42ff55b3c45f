package unnamed;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Transport over an Android filesystem-namespace LocalSocket; it reports I/O failures to an
 * optional listener.
 */
public final class LocalSocketTransport implements Transport
{
  private TransportListener listener = null;
  private LocalSocket socket = new LocalSocket();

  public LocalSocketTransport(TransportListener transportListener)
  {
    this.listener = transportListener;
  }

  /**
   * Returns header plus payload, or an empty array if fewer than 24 header bytes arrived in one
   * read.
   */
  @Override
  public final byte[] read()
    throws IOException
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    try
    {
      InputStream localInputStream = this.socket.getInputStream();
      byte[] arrayOfByte1 = new byte[24];
      // A single read may return fewer than 24 bytes even on a live socket; that case is treated
      // as no packet.
      int i = localInputStream.read(arrayOfByte1);
      if (i == 24)
      {
        ByteBuffer localByteBuffer = ByteBuffer.wrap(arrayOfByte1);
        // Matches the little-endian layout PacketHeader.toBytes writes.
        localByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        PacketHeader localPacketHeader = new PacketHeader();
        // The return value is ignored, so a header with a version other than 1 leaves
        // payloadLength at 0.
        PacketHeaderParser.parseHeader(localPacketHeader, localByteBuffer);
        localByteArrayOutputStream.write(arrayOfByte1, 0, i);
        byte[] arrayOfByte2 = new byte[localPacketHeader.payloadLength];
        // One read may return only part of the payload; only the bytes actually read are kept.
        int j = localInputStream.read(arrayOfByte2);
        localByteArrayOutputStream.write(arrayOfByte2, 0, j);
      }
    } catch (IOException localIOException) {
      if (this.listener != null) {
        this.listener.onTransportFailed(this);
      }
      throw localIOException;
    }
    return localByteArrayOutputStream.toByteArray();
  }

  /**
   * Failures are reported to the listener and then swallowed, so callers get no exception.
   */
  @Override
  public final void write(byte[] paramArrayOfByte) {
    try {
      OutputStream localOutputStream = this.socket.getOutputStream();
      localOutputStream.write(paramArrayOfByte);
      localOutputStream.flush();
    } catch (IOException localIOException) {
      if (this.listener != null) {
        this.listener.onTransportFailed(this);
      }
      localIOException.printStackTrace();
    }
  }

  public final void connect(String paramString) throws IOException {
    this.socket.connect(new LocalSocketAddress(paramString, LocalSocketAddress.Namespace.FILESYSTEM));
  }

  /**
   * Input is shut down before output, and both before close.
   */
  @Override
  public final void close() throws IOException {
    this.socket.shutdownInput();
    this.socket.shutdownOutput();
    this.socket.close();
  }
}
