package unnamed;

import java.io.File;
import java.util.Hashtable;

final class ProxyBackup {
   private ProxyManager owner;
   private Hashtable values;

   ProxyBackup(ProxyManager owner) {
      this.owner = owner;
      this.load();
   }

   private synchronized void load() {
      this.values = (Hashtable)SafeFileIO.readObject(this.getBackupFile());
      if(this.values == null) {
         this.values = new Hashtable();
      }

   }

   final synchronized void save() {
      SafeFileIO.writeObject(this.getBackupFile(), this.values);
   }

   private synchronized File getBackupFile() {
      File dir = this.owner.context.getDir("", 0);
      return new File(dir, "wfapnbak");
   }

   final synchronized ProxyBackup put(String key, String value) {
      this.values.put(key, value);
      return this;
   }

   final synchronized ProxyBackup put(String key, int value) {
      this.values.put(key, String.valueOf(value));
      return this;
   }

   final synchronized String getString(String key, String defaultValue) {
      String stored = (String)this.values.get(key);
      String result;
      if(stored != null) {
         result = stored;
      } else {
         result = defaultValue;
      }

      return result;
   }

   final synchronized int getInt(String key, int defaultValue) {
      int result = 0;
      String stored = (String)this.values.get(key);
      if(stored != null) {
         try {
            result = Integer.valueOf(stored).intValue();
         } catch (NumberFormatException e) {
            result = 0;
         }
      }

      return result;
   }
}
