package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityCheckThread extends Thread {
   private ConnectivityReceiver2 receiver;
   private String action;
   private Context context;

   ConnectivityCheckThread(ConnectivityReceiver2 receiver, String action, Context context) {
      this.receiver = receiver;
      this.action = action;
      this.context = context;
   }

   @Override
   public final void run() {
      if(this.action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
         NetworkInfo activeNetwork = ((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
         if(ProxyManager.isWifiConnected(activeNetwork)) {
            ProxyBackup backup = new ProxyBackup(this.receiver.owner);
            this.receiver.owner.applyWifiProxy(backup, false, false, (String)null);
         }
      }

   }
}
