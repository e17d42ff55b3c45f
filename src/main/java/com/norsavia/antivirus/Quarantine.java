/*
 * Client for a remote quarantine object, built like the other service clients here. create opens a
 * connection at settings.getPath(), requests the quarantine object by name and sends command 0
 * with the quarantine path. It returns null unless that reply is a success with code 0. Each
 * method then sends one integer command code with its arguments and maps the Response to a result,
 * mostly using -3 when the call fails. finalize closes the object, the session and the connection
 * in that order.
 */
package com.norsavia.antivirus;

import unnamed.CommandBuffer;
import unnamed.ConnectionManager;
import unnamed.Handle;
import unnamed.Response;
import unnamed.ResultListener;
import unnamed.RemoteSession;
import unnamed.Settings2;
import unnamed.TaskStarter;
import unnamed.Transport;
import unnamed.TransportFactory;

public class Quarantine {
   private ConnectionManager connection;
   private RemoteSession serviceManager;
   private TaskStarter quarantineService;

   /**
    * Private, so every instance callers get has passed connect.
    */
   private Quarantine() {
   }

   public static Quarantine create(TransportFactory factory, String path, Settings2 settings) {
      Quarantine quarantine = new Quarantine();
      return !quarantine.connect(factory, path, settings)?null:quarantine;
   }

   /**
    * Fields set before a failing step stay set; create discards the failed instance.
    */
   private boolean connect(TransportFactory factory, String path, Settings2 settings) {
      this.connection = new ConnectionManager(null);
      Transport transport = factory.connect(settings.getPath(), this.connection);
      if(transport != null) {
         this.serviceManager = (RemoteSession)this.connection.startChannel(transport);
         this.quarantineService = (TaskStarter)this.serviceManager.requestObject("com.evvania.kmsshared.ipc.antivirus.Quarantine");
         if(this.quarantineService != null) {
            CommandBuffer command = this.quarantineService.loadResult();
            command.writeInt(0);
            command.writeString(path);
            Response response = command.execute();
            if(response.isSuccess() && response.getCode() == 0) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Code 2; the quarantine page's "delete all".
    */
   public final void purge() {
      CommandBuffer command = this.quarantineService.loadResult();
      command.writeInt(2);
      command.execute();
   }

   /**
    * Returns the reply code, or -3 when the call fails.
    */
   public final int restore(String path) {
      CommandBuffer command = this.quarantineService.loadResult();
      command.writeInt(1);
      command.writeString(path);
      Response response = command.execute();
      return response.isSuccess()?response.getCode():-3;
   }

   /**
    * Returns true only for a successful reply; the reply code is not read.
    */
   public final boolean isEnabled() {
      CommandBuffer command = this.quarantineService.loadResult();
      command.writeInt(8);
      Response response = command.execute();
      return response.isSuccess()?response.isSuccess():false;
   }

   /**
    * path is written before target; both go as strings after command 3.
    */
   public final int quarantineFile(String path, String target) {
      CommandBuffer command = this.quarantineService.loadResult();
      command.writeInt(3);
      command.writeString(path);
      command.writeString(target);
      Response response = command.execute();
      return response.isSuccess()?response.getCode():-3;
   }

   /**
    * Returns the reply code, or -3 when the call fails.
    */
   public final int remove(String path) {
      CommandBuffer command = this.quarantineService.loadResult();
      command.writeInt(4);
      command.writeString(path);
      Response response = command.execute();
      return response.isSuccess()?response.getCode():-3;
   }

   /**
    * Negative values become 0. A failed call, which queryTotalSize reports as -3, therefore reads
    * as an empty quarantine.
    */
   public final long getTotalSize() {
      long size = this.queryTotalSize();
      return size >= 0L?size:0L;
   }

   /**
    * Reads the reply's long value rather than its int code, so sizes above the int range are kept.
    */
   private long queryTotalSize() {
      CommandBuffer command = this.quarantineService.loadResult();
      command.writeInt(5);
      Response response = command.execute();
      return response.isSuccess()?response.getLongValue():-3L;
   }

   /**
    * The listener handle is written before low and high and is closed after execute returns; this
    * is the only synchronized method here.
    */
   public final synchronized void setLimits(ResultListener listener, int low, int high) {
      CommandBuffer command = this.quarantineService.loadResult();
      Handle handle = this.connection.createHandle(listener);
      command.writeInt(7);
      command.writeHandle(handle);
      command.writeInt(low);
      command.writeInt(high);
      command.execute();
      handle.close();
   }

   /**
    * Code 6; sent when the anti-virus shuts down (AntivirusManager.release).
    */
   public final void clear() {
      CommandBuffer command = this.quarantineService.loadResult();
      command.writeInt(6);
      command.execute();
   }

   /**
    * Code 10; sent when the quarantine page unhooks the listener that setCallback (code 9) set.
    */
   public final void compact() {
      CommandBuffer command = this.quarantineService.loadResult();
      command.writeInt(10);
      command.execute();
   }

   /**
    * Unlike in setLimits, the handle created here is left open when the method returns.
    */
   public final void setCallback(ResultListener listener) {
      CommandBuffer command = this.quarantineService.loadResult();
      Handle handle = this.connection.createHandle(listener);
      command.writeInt(9);
      command.writeHandle(handle);
      command.reset();
   }

   @Override
   protected void finalize() {
      this.quarantineService.close();
      this.serviceManager.close();
      this.connection.shutdown();
   }
}
