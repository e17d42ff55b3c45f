package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ProxyServerThread extends Thread {
   private final ExecutorService pool;
   private ServerSocketChannel serverSocket;
   private final ServerControl handler;

   ProxyServerThread(ServerControl handler) {
      this.handler = handler;
      this.pool = Executors.newCachedThreadPool();
   }

   final synchronized void stop(boolean flag) throws IOException {
      this.serverSocket.close();

      try {
         this.join();
      } catch (InterruptedException e) {
         ;
      }

   }

   @Override
   public final void run() {
      try {
         this.serverSocket = ServerSocketChannel.open();
         this.serverSocket.configureBlocking(true);
         this.serverSocket.socket().bind(new InetSocketAddress(this.handler.getPort()));

         while(true) {
            SocketChannel client = this.serverSocket.accept();
            this.pool.execute(new ClientConnection(client, this.handler, this.pool));
         }
      } catch (Exception e) {
         if(!(e instanceof ClosedChannelException)) {
            e.printStackTrace();
         }
      } finally {
         if(this.serverSocket != null) {
            try {
               this.serverSocket.close();
            } catch (Exception e) {
               ;
            }
         }

         this.pool.shutdown();
      }

   }
}
