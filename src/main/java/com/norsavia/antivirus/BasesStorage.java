/*
 * Manages the antivirus bases directory through a remote storage object. init builds the
 * process-wide instance, connects it and points the remote side at the directory, where an
 * existing directory is validated. updateBases installs a downloaded set of files. It moves each
 * new file in and backs up any file it replaces, asks the remote side to apply the directory, and
 * then deletes or restores file groups chosen by filters according to the result bits.
 * readBasesInfo supplies the timestamp sent with validate and apply, read from the "index" file in
 * the directory.
 */
package com.norsavia.antivirus;

import com.norsavia.updater.Index;

import java.io.File;
import java.io.FilenameFilter;
import java.util.GregorianCalendar;

import unnamed.CommandBuffer;
import unnamed.ConnectionManager;
import unnamed.ExcludeSuffixFilter;
import unnamed.RemoteSession;
import unnamed.Response;
import unnamed.SafeFileIO;
import unnamed.Settings2;
import unnamed.TaskStarter;
import unnamed.TimeStamp;
import unnamed.Transport;
import unnamed.TransportFactory;
import unnamed.UpdateListener;

public class BasesStorage {
   /**
    * These two extension lists define the file groups that updateBases restores or deletes
    * separately.
    */
   private static final String[] AVC_EXTENSIONS = new String[]{".avc"};
   private static final String[] BASE_EXTENSIONS = new String[]{".kdc", ".so", ".mft", ".kdl"};
   private static final FilenameFilter ANY_FILE_FILTER = new ExcludeSuffixFilter(null);
   private static final FilenameFilter AVC_FILTER = new ExcludeSuffixFilter(AVC_EXTENSIONS);
   private static final FilenameFilter BASE_FILTER = new ExcludeSuffixFilter(BASE_EXTENSIONS);
   private static BasesStorage instance = null;
   /**
    * Volatile so getBasesDir, which takes no lock, sees a value set under the lock in setBasesDir.
    */
   private volatile File basesDir;
   private ConnectionManager connection;
   private RemoteSession serviceManager;
   private TaskStarter storageService;

   private BasesStorage() {
   }

   /**
    * getInstance returns an unconnected instance with a null basesDir; init replaces it, and keeps
    * the new one (with its basesDir once that is set) even when connecting or validating fails.
    */
   public static synchronized BasesStorage getInstance() {
      if(instance == null) {
         BasesStorage.instance = new BasesStorage();
      }

      return instance;
   }

   /**
    * Each call builds a new connection and replaces the shared instance. The previous instance's
    * remote objects are closed only in its finalize.
    */
   public static synchronized void init(TransportFactory factory, String basesPath, Settings2 settings) {
      BasesStorage storage = new BasesStorage();
      storage.connect(factory, basesPath, settings);
      instance = storage;
   }

   /**
    * The transport is opened at settings.getPath(); basesPath only becomes the bases directory.
    */
   private boolean connect(TransportFactory factory, String basesPath, Settings2 settings) {
      this.connection = new ConnectionManager(null);
      Transport transport = factory.connect(settings.getPath(), this.connection);
      if(transport != null) {
         this.serviceManager = (RemoteSession)this.connection.startChannel(transport);
         this.storageService = (TaskStarter)this.serviceManager.requestObject("com.evvania.kmsshared.ipc.antivirus.BasesStorage");
         if(this.storageService != null) {
            return this.setBasesDir(new File(basesPath));
         }
      }

      return false;
   }

   /**
    * Returns the reply code, or -3 when the call fails.
    */
   private int applyBase(String path, long timestamp) {
      CommandBuffer command = this.storageService.loadResult();
      command.writeInt(1);
      command.writeString(path);
      command.writeLong(timestamp);
      Response response = command.execute();
      return response.isSuccess()?response.getCode():-3;
   }

   /**
    * Returns the reply code, or -3 when the call fails.
    */
   private int validateBase(String path, long timestamp) {
      CommandBuffer command = this.storageService.loadResult();
      command.writeInt(0);
      command.writeString(path);
      command.writeLong(timestamp);
      Response response = command.execute();
      return response.isSuccess()?response.getCode():-3;
   }

   /**
    * Falls back to 0 when there is no storage service or the reply is missing or failed, so an
    * unconnected instance still yields a TimeStamp.
    */
   private int getBasesVersion() {
      if(this.storageService != null) {
         CommandBuffer command = this.storageService.loadResult();
         command.writeInt(2);
         Response response = command.execute();
         if(response != null && response.isSuccess()) {
            return response.getCode();
         }
      }

      return 0;
   }

   @Override
   protected void finalize() {
      if(this.storageService != null) {
         this.storageService.close();
      }

      if(this.serviceManager != null) {
         this.serviceManager.close();
      }

      if(this.connection != null) {
         this.connection.shutdown();
      }
   }

   /**
    * A missing directory is created with mkdirs and, on success, stored and reported true without
    * validation. An existing directory is stored and then validated; for example status 0x100
    * casts to byte 0 and gives true. A path that exists but is not a directory leaves basesDir
    * unchanged and returns false.
    */
   private boolean setBasesDir(File dir) {
      boolean result = false;
      if(dir != null) {
         synchronized(this) {
            boolean created;
            if(!dir.exists()) {
               created = dir.mkdirs();
               result = false;
               if(created) {
                  this.basesDir = dir;
                  result = created;
               }
            } else if(dir.isDirectory()) {
               this.basesDir = dir;
               // only the low byte of the status reports a failure here
               byte status = (byte)this.validateBase(dir.getAbsolutePath(), this.readBasesInfo(false).getSeconds());
               boolean valid = false;
               if(status == 0) {
                  valid = true;
               }

               result = valid;
            }
         }
      }

      return result;
   }

   public final File getBasesDir() {
      return this.basesDir;
   }

   // moves new files into the bases directory, keeping replaced ones with a "##" prefix
   private void moveFilesIn(File sourceDir) {
      File[] files = sourceDir.listFiles();
      int count = files.length;

      for(int index = 0; index < count; ++index) {
         File file = files[index];
         String name = file.getName();
         File target = new File(this.basesDir, name);
         if(target.exists()) {
            // Any earlier backup of the same name is deleted first, so the rename has a free
            // target.
            File backup = new File(this.basesDir, "##" + target.getName());
            backup.delete();
            target.renameTo(backup);
         }

         file.renameTo(new File(this.basesDir, name));
      }

   }

   /**
    * Strips the two-character "##" prefix from each matched name, for example "##daily.kdc" to
    * "daily.kdc". It deletes that file and renames the backup back in its place.
    */
   private void restoreTempFiles(FilenameFilter filter) {
      File[] files = this.basesDir.listFiles(filter);
      int count = files.length;

      for(int index = 0; index < count; ++index) {
         File backup = files[index];
         File original = new File(this.basesDir, backup.getName().substring("##".length()));
         original.delete();
         backup.renameTo(original);
      }

   }

   private void deleteFiles(FilenameFilter filter) {
      File[] files = this.basesDir.listFiles(filter);
      int count = files.length;

      for(int index = 0; index < count; ++index) {
         files[index].delete();
      }

   }

   /**
    * A null path or a missing directory returns -1 without calling the listener. A null basesDir
    * throws IllegalStateException. As an example, result 0x0102 restores the BASE_FILTER group and
    * applies again, then restores the AVC_FILTER group. Result 0x0100 restores the bases group and
    * deletes the AVC_FILTER group.
    */
   public final int updateBases(String updatePath, UpdateListener listener) {
      int result = -1;
      if(updatePath != null) {
         if(this.basesDir == null) {
            throw new IllegalStateException();
         }

         File updateDir = new File(updatePath);
         if(updateDir.exists() && updateDir.isDirectory()) {
            this.moveFilesIn(updateDir);
            result = this.applyBase(this.basesDir.getAbsolutePath(), this.readBasesInfo(false).getSeconds());
            if(result == 0) {
               this.deleteFiles(ANY_FILE_FILTER);
            } else {
               // the second byte of the result reports failed bases, the first one failed .avc files
               if((result >> 8 & 0xff) != 0) {
                  this.restoreTempFiles(BASE_FILTER);
                  // The code from this second apply is dropped; callers and the listener get the
                  // first result.
                  this.applyBase(this.basesDir.getAbsolutePath(), this.readBasesInfo(false).getSeconds());
               } else {
                  this.deleteFiles(BASE_FILTER);
               }

               if((result & 0xff) != 0) {
                  this.restoreTempFiles(AVC_FILTER);
               } else {
                  this.deleteFiles(AVC_FILTER);
               }
            }

            // The listener receives progress code 3 with the first apply result, after the file
            // cleanup is done.
            if(listener != null) {
               listener.onProgress(3, result);
            }
         }
      }

      return result;
   }

   public final TimeStamp getBasesInfo() {
      return this.readBasesInfo(true);
   }

   /**
    * The remote version is queried only when withVersion is true, so validate and apply make no
    * extra round trip. When readObject returns null, a fixed fallback date with size 0 is used.
    */
   private TimeStamp readBasesInfo(boolean withVersion) {
      Index index = (Index)SafeFileIO.readObject(new File(this.basesDir, "index"));
      int version;
      if(withVersion) {
         version = this.getBasesVersion();
      } else {
         version = 0;
      }

      return index != null?new TimeStamp(index.getDate(), version, index.getSize()):new TimeStamp((new GregorianCalendar(2012, 4, 12, 17, 52)).getTime(), version, 0L);
   }
}
