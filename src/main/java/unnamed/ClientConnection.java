package unnamed;

import com.evvania.kmsshared.KMSApplication;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ExecutorService;

/**
 * One browser connection to the local proxy: reads the request, lets the server's handlers block
 * it, and otherwise forwards it to the site (or to the user's own proxy, when there is one) and
 * copies the answer back. CONNECT opens a tunnel that is copied both ways.
 */
final class ClientConnection implements Runnable {
   private static final int CONNECT_TIMEOUT = 30000;

   private final SocketChannel client;
   private final ServerControl control;
   private final ExecutorService pool;

   ClientConnection(SocketChannel client, ServerControl control, ExecutorService pool) {
      this.client = client;
      this.control = control;
      this.pool = pool;
   }

   @Override
   public final void run() {
      Socket clientSocket = this.client.socket();
      Socket server = null;
      try {
         InputStream in = new BufferedInputStream(clientSocket.getInputStream());
         OutputStream out = clientSocket.getOutputStream();
         ProxyRequest request;
         try {
            request = new ProxyRequest(in);
         } catch (RuntimeException e) {
            // A method the proxy does not forward, or a start line it cannot read.
            writeStatus(out, "501 Not Implemented");
            return;
         }

         if(this.control.handle(request, out) == 1) {
            out.flush();
            return;
         }

         boolean tunnel = request.getMethodCode() == 4;
         URI target = new URI(request.getRawUrl());
         String scheme = target.getScheme();
         if(target.getHost() == null || (!tunnel && !"http".equalsIgnoreCase(scheme))) {
            writeStatus(out, "400 Bad Request");
            return;
         }
         int port = target.getPort();
         if(port == -1) {
            port = "https".equalsIgnoreCase(scheme) ? 443 : 80;
         }

         InetSocketAddress upstream = ProxyManager.getInstance(KMSApplication.appContext).getProxyAddress();
         server = new Socket();
         server.connect(upstream != null ? upstream : new InetSocketAddress(target.getHost(), port), CONNECT_TIMEOUT);
         InputStream serverIn = server.getInputStream();
         OutputStream serverOut = server.getOutputStream();

         if(tunnel) {
            if(upstream != null) {
               // The user's proxy opens the tunnel and its answer goes back to the browser.
               request.writeTo(serverOut);
            } else {
               out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
               out.flush();
            }
            this.pool.execute(new TunnelPump(in, serverOut, server));
         } else {
            if(upstream == null) {
               // A site is sent the path alone; a proxy keeps the full address.
               request.setStartLine(toOriginForm(request.getStartLine(), target));
            }
            request.getHeaders().put("Connection", "close");
            request.writeTo(serverOut);
         }

         new StreamPump(serverIn, out).run();
         out.flush();
      } catch (Exception e) {
         ;
      } finally {
         closeQuietly(server);
         closeQuietly(clientSocket);
      }
   }

   /**
    * "GET http://host/a?b HTTP/1.1" becomes "GET /a?b HTTP/1.1".
    */
   private static String toOriginForm(String startLine, URI target) {
      String[] parts = startLine.split(" ");
      String path = target.getRawPath();
      if(path == null || path.length() == 0) {
         path = "/";
      }
      if(target.getRawQuery() != null) {
         path = path + "?" + target.getRawQuery();
      }
      return parts[0] + " " + path + (parts.length > 2 ? " " + parts[2] : " HTTP/1.1");
   }

   private static void writeStatus(OutputStream out, String status) throws IOException {
      out.write(("HTTP/1.1 " + status + "\r\nConnection: close\r\nContent-Length: 0\r\n\r\n").getBytes("ISO-8859-1"));
      out.flush();
   }

   private static void closeQuietly(Socket socket) {
      if(socket != null) {
         try {
            socket.close();
         } catch (IOException e) {
            ;
         }
      }
   }

   /**
    * Copies the browser's side of a tunnel to the site; when the browser is done, the site is told
    * so and closes its side too.
    */
   private static final class TunnelPump implements Runnable {
      private final InputStream input;
      private final OutputStream output;
      private final Socket server;

      TunnelPump(InputStream input, OutputStream output, Socket server) {
         this.input = input;
         this.output = output;
         this.server = server;
      }

      @Override
      public final void run() {
         new StreamPump(this.input, this.output).run();
         try {
            this.server.shutdownOutput();
         } catch (IOException e) {
            ;
         }
      }
   }
}
