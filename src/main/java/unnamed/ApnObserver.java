package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

final class ApnObserver extends ContentObserver {
   private ProxyManager owner;

   ApnObserver(ProxyManager owner) {
      this((ProxyManager)owner, (byte)0);
   }

   private ApnObserver(ProxyManager owner, byte ignored) {
      super((Handler)null);
      this.owner = owner;
   }

   @Override
   public final void onChange(boolean selfChange) {
      if(!selfChange && this.owner.canWriteApn) {
         this.owner.syncApnProxy(this.owner.context.getContentResolver(), ProxyManager.DEFAULT_PROXY);
      }

   }
}
