package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

final class WifiProxyObserver extends ContentObserver {
   private ProxyManager owner;

   WifiProxyObserver(ProxyManager owner) {
      super((Handler)null);
      this.owner = owner;
   }

   @Override
   public final void onChange(boolean selfChange) {
      if(!selfChange) {
         this.owner.syncWifiProxy(this.owner.context.getContentResolver(), ProxyManager.DEFAULT_PROXY);
      }

   }
}
