package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver2 extends BroadcastReceiver {
   final ProxyManager owner;

   ConnectivityReceiver2(ProxyManager owner) {
      this((ProxyManager)owner, (byte)0);
   }

   private ConnectivityReceiver2(ProxyManager owner, byte ignored) {
      this.owner = owner;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      (new ConnectivityCheckThread(this, action, context)).start();
   }
}
