package com.dorrarex.kts.host;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the host part of android.net.LocalSocket (the kernel's Unix-domain sockets behind
 * LocalSocketImpl's natives, which don't run under Robolectric: "socket not created"). A client
 * socket in the FILESYSTEM namespace connects through java.nio's Unix-domain SocketChannel (at the
 * host path EngineStandIn.hostPath gives, for names over the length limit), so the
 * app's LocalSocketTransport runs unchanged. Registered for every run in robolectric.properties.
 * The streams call the channel directly, so one thread may read while another writes.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    private SocketChannel channel;
    private volatile boolean inputShutdown;
    private boolean outputShutdown;
    private boolean closed;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        if (channel != null) throw new IOException("already connected");
        if (endpoint.getNamespace() != LocalSocketAddress.Namespace.FILESYSTEM) {
            throw new IOException("only FILESYSTEM local sockets exist on this host");
        }
        SocketChannel ch = SocketChannel.open(StandardProtocolFamily.UNIX);
        try {
            ch.connect(UnixDomainSocketAddress.of(EngineStandIn.hostPath(endpoint.getName())));
        } catch (IOException e) {
            ch.close();
            throw e;
        }
        channel = ch;
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint, int timeout) throws IOException {
        connect(endpoint);
    }

    @Implementation
    protected synchronized boolean isConnected() {
        return channel != null && channel.isConnected();
    }

    @Implementation
    protected boolean isClosed() {
        return closed;
    }

    @Implementation
    protected boolean isInputShutdown() {
        return inputShutdown;
    }

    @Implementation
    protected boolean isOutputShutdown() {
        return outputShutdown;
    }

    private SocketChannel connected() throws IOException {
        if (channel == null) throw new IOException("not connected");
        return channel;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        final SocketChannel ch = connected();
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                try {
                    return len == 0 ? 0 : ch.read(ByteBuffer.wrap(b, off, len));
                } catch (IOException e) {
                    // a read that the socket's own shutdownInput/close cut short ends the stream
                    if (inputShutdown) return -1;
                    throw e;
                }
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        final SocketChannel ch = connected();
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteBuffer buf = ByteBuffer.wrap(b, off, len);
                while (buf.hasRemaining()) ch.write(buf);
            }
        };
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        inputShutdown = true;
        connected().shutdownInput();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        connected().shutdownOutput();
        outputShutdown = true;
    }

    @Implementation
    protected void close() throws IOException {
        closed = true;
        if (channel != null) channel.close();
    }
}
