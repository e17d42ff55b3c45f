package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;

public final class ProxyManager {
   static final ProxyAddress DEFAULT_PROXY = new ProxyAddress("127.0.0.1", 3128);
   private static final Uri APN_URI = Uri.parse("content://telephony/carriers/preferapn");
   private static ProxyManager instance;
   Context context;
   private InetSocketAddress apnProxy;
   private InetSocketAddress wifiProxy;
   private boolean connected = false;
   boolean canWriteApn;
   private ContentObserver apnObserver;
   private ContentObserver wifiObserver;
   private ConnectivityReceiver2 connectivityReceiver;

   public static synchronized ProxyManager getInstance(Context context) {
      if(instance == null) {
         instance = new ProxyManager(context);
      }

      return instance;
   }

   private ProxyManager(Context context) {
      this.context = context;
      ProxyBackup backup = new ProxyBackup(this);
      this.canWriteApn = this.context.checkCallingOrSelfPermission("android.permission.WRITE_APN_SETTINGS") == 0;
      ContentResolver resolver = context.getContentResolver();
      if(this.canWriteApn) {
         this.loadApnProxy(backup, resolver);
         this.apnObserver = new ApnObserver(this);
         this.context.getContentResolver().registerContentObserver(APN_URI, true, this.apnObserver);
      }

      this.loadWifiProxy(backup, resolver);
      if(Build.VERSION.SDK_INT >= 14) {
         this.applyWifiProxy(backup, true, false, (String)null);
      }

      this.wifiObserver = new WifiProxyObserver(this);
      this.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.wifiObserver);
   }

   public final boolean isActive() {
      return this.connected;
   }

   public final boolean hasApnPermission() {
      return this.canWriteApn;
   }

   static int getDefaultPort() {
      return DEFAULT_PROXY.port;
   }

   final InetSocketAddress getProxyAddress() {
      return ((WifiManager)this.context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()?this.wifiProxy:this.apnProxy;
   }

   public final synchronized void restoreSystemProxy() {
      ProxyBackup backup = new ProxyBackup(this);
      if(this.apnObserver != null) {
         this.context.getContentResolver().unregisterContentObserver(this.apnObserver);
      }

      if(this.canWriteApn) {
         this.syncApnProxy(this.context.getContentResolver(), new ProxyAddress(backup.getString("proxy", ""), backup.getInt("port", 0)));
      }

      this.context.getContentResolver().unregisterContentObserver(this.wifiObserver);
      ProxyAddress savedWifiProxy = new ProxyAddress(backup.getString("wifi_http_proxy", ""), backup.getInt("wifi_http_port", 0));
      this.syncWifiProxy(this.context.getContentResolver(), savedWifiProxy);
      if(Build.VERSION.SDK_INT >= 14) {
         this.applyWifiProxy(backup, false, true, (String)null);
         if(this.connectivityReceiver != null) {
            this.context.unregisterReceiver(this.connectivityReceiver);
            this.connectivityReceiver = null;
         }
      }

   }

   private void loadApnProxy(ProxyBackup backup, ContentResolver resolver) {
      try {
         ProxyAddress previous = this.syncApnProxy(resolver, DEFAULT_PROXY);
         if(!previous.isEmpty() && !previous.equals(DEFAULT_PROXY)) {
            this.apnProxy = new InetSocketAddress(previous.host, previous.port);
            backup.put("proxy", previous.host).put("port", previous.port).save();
         }
      } catch (Exception e) {
         ;
      }

      String host = backup.getString("proxy", "");
      if(host.length() > 0) {
         int port = backup.getInt("port", 0);
         this.apnProxy = new InetSocketAddress(host, port);
         String message = "Using APN proxy : " + this.apnProxy.toString();
      }

   }

   // Returns the proxy currently set on the preferred APN and replaces it with the given one.
   ProxyAddress syncApnProxy(ContentResolver resolver, ProxyAddress wanted) {
      ProxyAddress current = new ProxyAddress();
      Cursor cursor = resolver.query(APN_URI, (String[])null, (String)null, (String[])null, (String)null);
      if(cursor != null) {
         if(cursor.moveToFirst()) {
            ContentValues values = new ContentValues();

            for(int i = 0; i < cursor.getColumnCount(); ++i) {
               values.put(cursor.getColumnName(i), cursor.getString(i));
            }

            try {
               String proxy = values.getAsString("proxy");
               if(proxy != null) {
                  current.host = proxy;
                  current.port = values.getAsInteger("port").intValue();
               }
            } catch (Exception e) {
               ;
            }

            if(this.canWriteApn && !current.equals(wanted)) {
               values.put("proxy", wanted.host);
               values.put("port", Integer.valueOf(wanted.port));
               resolver.update(APN_URI, values, (String)null, (String[])null);
               resolver.update(Uri.parse("content://telephony/carriers/" + cursor.getLong(cursor.getColumnIndex("_id"))), values, (String)null, (String[])null);
            }
         }

         cursor.close();
      }

      return current;
   }

   private Object readField(Class type, String name, Object target) throws IllegalAccessException, NoSuchFieldException {
      return readField(type.getDeclaredField(name), target);
   }

   private static Object readField(Field field, Object target) throws IllegalAccessException {
      field.setAccessible(true);
      return field.get(target);
   }

   public static boolean isWifiConnected(NetworkInfo info) {
      return info != null && info.isConnectedOrConnecting() && info.getType() == 1;
   }

   public static boolean isMobileConnected(NetworkInfo info) {
      return info != null && info.isConnectedOrConnecting() && info.getType() == 0;
   }

   private WifiConfiguration findWifiConfiguration(WifiManager wifiManager, NetworkInfo activeNetwork, String ssid) {
      List configuredNetworks = wifiManager.getConfiguredNetworks();
      if(configuredNetworks == null || configuredNetworks.isEmpty()) {
         return null;
      } else {
         if(ssid == null && isWifiConnected(activeNetwork)) {
            ssid = wifiManager.getConnectionInfo().getSSID();
         }

         Iterator iterator = configuredNetworks.iterator();

         WifiConfiguration configuration;
         do {
            if(!iterator.hasNext()) {
               return null;
            }

            configuration = (WifiConfiguration)iterator.next();
         } while(!isSameSsid(configuration.SSID, ssid));

         return configuration;
      }
   }

   private static boolean isSameSsid(String first, String second) {
      if(first != null) {
         first = first.replaceAll("(^\")|(\"$)", "");
      }

      if(second != null) {
         second = second.replaceAll("(^\")|(\"$)", "");
      }

      return first != null && (first.equals(second) || first.equals("\"" + second + "\""));
   }

   private void registerConnectivityReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      this.connectivityReceiver = new ConnectivityReceiver2(this);
      this.context.registerReceiver(this.connectivityReceiver, filter);
      this.connected = true;
   }

   // Sets (or, when restoring, puts back) the HTTP proxy of the Wi-Fi configuration through hidden fields.
   final synchronized void applyWifiProxy(ProxyBackup backup, boolean registerReceiver, boolean restore, String ssid) {
      WifiManager wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
      NetworkInfo activeNetwork = ((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      WifiConfiguration configuration = this.findWifiConfiguration(wifiManager, activeNetwork, ssid);
      String savedSsid = backup.getString("wifi_ssid", "");

      ProxyAddress target;
      if(restore) {
         target = new ProxyAddress(backup.getString("wifi_http_proxy", ""), backup.getInt("wifi_http_port", 0));
      } else {
         target = DEFAULT_PROXY;
      }

      String currentSsid = wifiManager.getConnectionInfo().getSSID();
      boolean changed = false;
      if(!restore && !TextUtils.isEmpty(savedSsid) && activeNetwork != null && !isSameSsid(currentSsid, savedSsid)) {
         this.applyWifiProxy(backup, false, true, savedSsid);
      }

      try {
         Field proxySettingsField = WifiConfiguration.class.getDeclaredField("proxySettings");
         proxySettingsField.setAccessible(true);
         int proxyMode;
         if(TextUtils.isEmpty(target.host)) {
            proxyMode = 0;
         } else {
            proxyMode = 1;
         }

         if(registerReceiver) {
            this.registerConnectivityReceiver();
         }

         if(configuration == null) {
            if(activeNetwork != null) {
               throw new Exception("No wifi configuration found");
            }
         } else {
            Object currentSetting = proxySettingsField.get(configuration);
            Object wantedSetting = proxySettingsField.getType().getEnumConstants()[proxyMode];
            Object linkProperties = this.readField(WifiConfiguration.class, "linkProperties", configuration);
            Field httpProxyField = linkProperties.getClass().getDeclaredField("mHttpProxy");
            Object httpProxy = this.readField(httpProxyField, linkProperties);
            if(!wantedSetting.equals(currentSetting)) {
               proxySettingsField.set(configuration, wantedSetting);
               changed = true;
            }

            if(proxyMode == 0) {
               backup.put("wifi_http_proxy", "").put("wifi_http_port", 0).save();
               httpProxyField.set(linkProperties, (Object)null);
            } else if(httpProxy == null) {
               Class proxyClass = httpProxyField.getType();
               Class[] parameterTypes = new Class[]{String.class, Integer.TYPE, String.class};
               Constructor constructor = proxyClass.getConstructor(parameterTypes);
               String host = target.host;
               int port = target.port;
               Object[] arguments = new Object[]{host, Integer.valueOf(port), null};
               httpProxy = constructor.newInstance(arguments);
               httpProxyField.set(linkProperties, httpProxy);
               backup.put("wifi_http_proxy", "").put("wifi_http_port", 0).save();
               changed = true;
            } else {
               Field hostField = httpProxy.getClass().getDeclaredField("mHost");
               Field portField = httpProxy.getClass().getDeclaredField("mPort");
               hostField.setAccessible(true);
               portField.setAccessible(true);
               String currentHost = (String)this.readField(hostField, httpProxy);
               int currentPort = ((Integer)this.readField(portField, httpProxy)).intValue();
               if(!currentHost.equals(target.host) || currentPort != target.port) {
                  hostField.set(httpProxy, target.host);
                  portField.set(httpProxy, Integer.valueOf(target.port));
                  changed = true;
               }

               if(!currentHost.equals(DEFAULT_PROXY.host) || currentPort != DEFAULT_PROXY.port) {
                  backup.put("wifi_http_proxy", currentHost).put("wifi_http_port", currentPort).save();
                  if(!restore) {
                     this.wifiProxy = new InetSocketAddress(currentHost, currentPort);
                  }
               }
            }

            if(restore) {
               if(isSameSsid(savedSsid, configuration.SSID)) {
                  backup.put("wifi_ssid", "").save();
               }
            } else {
               backup.put("wifi_ssid", configuration.SSID).save();
            }

            if(changed) {
               wifiManager.updateNetwork(configuration);
               if(isWifiConnected(activeNetwork) && isSameSsid(currentSsid, configuration.SSID)) {
                  wifiManager.reassociate();
               }
            }
         }
      } catch (Exception e) {
         this.connected = false;
         if(this.connectivityReceiver != null) {
            this.context.unregisterReceiver(this.connectivityReceiver);
            this.connectivityReceiver = null;
         }

         e.printStackTrace();
      }

   }

   private void loadWifiProxy(ProxyBackup backup, ContentResolver resolver) {
      try {
         Cursor cursor = resolver.query(Settings.System.CONTENT_URI, new String[]{"_id", "name", "value"}, "name=\"wifi_http_proxy\"", (String[])null, (String)null);
         if(cursor.moveToFirst()) {
            this.connected = true;
            ProxyAddress previous = this.syncWifiProxy(resolver, DEFAULT_PROXY);
            if(!previous.isEmpty() && !previous.equals(DEFAULT_PROXY)) {
               backup.put("wifi_http_proxy", previous.host).put("wifi_http_port", previous.port).save();
            }
         }

         cursor.close();
      } catch (Exception e) {
         ;
      }

      String host = backup.getString("wifi_http_proxy", "");
      if(host.length() > 0) {
         int port = backup.getInt("wifi_http_port", 0);
         this.wifiProxy = new InetSocketAddress(host, port);
         String message = "Using Wi-Fi proxy : " + this.wifiProxy.toString();
      }

   }

   // Returns the Wi-Fi proxy stored in system settings and replaces it with the given one.
   ProxyAddress syncWifiProxy(ContentResolver resolver, ProxyAddress wanted) {
      ProxyAddress current = new ProxyAddress();
      if(this.connected) {
         try {
            String host = Settings.System.getString(resolver, "wifi_http_proxy");
            if(host != null) {
               current.host = host;
            }

            String port = Settings.System.getString(resolver, "wifi_http_port");
            if(port != null && port.length() > 0) {
               current.port = Integer.valueOf(port).intValue();
            }
         } catch (Exception e) {
            ;
         }

         if(!current.equals(wanted)) {
            Settings.System.putString(resolver, "wifi_http_proxy", wanted.host);
            Settings.System.putString(resolver, "wifi_http_port", String.valueOf(wanted.port));
         }
      }

      return current;
   }
}
