package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The local proxy of the web filter: ProxyManager points the Wi-Fi or APN proxy at it
 * (127.0.0.1:3128) and puts the user's proxy back on stop; ProxyServerThread accepts the browser's
 * connections; each request is shown to the listeners, any of which may block it.
 */
public final class HttpServerController implements ServerControl {
   private final Context context;
   private final CopyOnWriteArrayList<RequestHandler> listeners = new CopyOnWriteArrayList<RequestHandler>();
   private ProxyManager proxyManager;
   private ProxyServerThread serverThread;

   public HttpServerController(Context context) {
      this.context = context;
   }

   public final synchronized void start() {
      if(this.serverThread == null) {
         this.proxyManager = ProxyManager.getInstance(this.context);
         this.serverThread = new ProxyServerThread(this);
         this.serverThread.start();
      }
   }

   public final synchronized void stop() throws IOException {
      if(this.serverThread != null) {
         ProxyServerThread thread = this.serverThread;
         this.serverThread = null;
         try {
            thread.stop(true);
         } finally {
            this.proxyManager.restoreSystemProxy();
         }
      }
   }

   public final void addListener(RequestHandler listener) {
      this.listeners.addIfAbsent(listener);
   }

   public final void removeListener(RequestHandler listener) {
      this.listeners.remove(listener);
   }

   /**
    * Whether browsers reach the web through this proxy, so that requests are seen here.
    */
   public final synchronized boolean isNetworkUsable() {
      return this.serverThread != null && this.serverThread.isAlive() && this.proxyManager.isActive();
   }

   @Override
   public final int getPort() {
      return ProxyManager.getDefaultPort();
   }

   @Override
   public final int handle(HttpRequest request, OutputStream out) {
      for(RequestHandler listener : this.listeners) {
         if(listener.handle(request, out) == 1) {
            return 1;
         }
      }
      return 2;
   }
}
