/*
 * Client for a remote file-scanner object reached over a ConnectionManager channel. create
 * connects, requests the scanner object by name and sends an init command with two paths. It
 * returns null unless that reply is a success with code 0. Each public method then takes a
 * CommandBuffer from the scanner service, writes an integer command code and its arguments in a
 * fixed order, and maps the Response to a result, with a fallback value when the call fails.
 * finalize closes the scanner object, the session and the connection in that order.
 */
package com.norsavia.antivirus;

import java.util.Vector;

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

public class AvObjectScanner {
   private ConnectionManager connection;
   private RemoteSession serviceRegistry;
   private TaskStarter scannerService;

   public enum ThreatType {
      None,
      Malware,
      Riskware,
      Adware
   }

   /**
    * Private, so every instance callers get has come through create and passed connect.
    */
   private AvObjectScanner() {
   }

   public static AvObjectScanner create(TransportFactory factory, String path, String extraPath, Settings2 settings) {
      AvObjectScanner scanner = new AvObjectScanner();
      return !scanner.connect(factory, path, extraPath, settings)?null:scanner;
   }

   /**
    * Returns true only for a successful reply; the reply code is not read.
    */
   public final boolean checkFile(String path) {
      CommandBuffer command = this.scannerService.loadResult();
      command.writeInt(6);
      command.writeString(path);
      Response response = command.execute();
      return response.isSuccess()?response.isSuccess():false;
   }

   /**
    * The reply is not read, so a failed call is silent.
    */
   public final void setMode(int mode, int value) {
      CommandBuffer command = this.scannerService.loadResult();
      command.writeInt(3);
      command.writeInt(mode);
      command.writeInt(value);
      command.execute();
   }

   /**
    * Returns the reply code, or 0 on failure, so a failure cannot be told apart from a code of 0.
    */
   public final int scanFileList(String path, Vector files) {
      CommandBuffer command = this.scannerService.loadResult();
      command.writeInt(0);
      command.writeString(path);
      command.writeList(files);
      Response response = command.execute();
      return response.isSuccess()?response.getCode():0;
   }

   /**
    * The listener is wrapped in a handle written after the path; the handle is closed once execute
    * returns. A failed call yields -19.
    */
   public final int scanFile(String path, int flags, ResultListener listener) {
      Handle handle = this.connection.createHandle(listener);
      CommandBuffer command = this.scannerService.loadResult();
      command.writeInt(5);
      command.writeInt(flags);
      command.writeString(path);
      command.writeHandle(handle);
      Response response = command.execute();
      handle.close();
      return response.isSuccess()?response.getCode():-19;
   }

   /**
    * A null masks array sends an empty list; for example {"*.apk"} becomes a one-element vector.
    * The order written is flags, path, mask list, then the listener handle. A failed call yields
    * -19.
    */
   public final int scanFiles(String path, int flags, String[] masks, ResultListener listener) {
      int index = 0;
      Handle handle = this.connection.createHandle(listener);
      CommandBuffer command = this.scannerService.loadResult();
      Vector maskList;
      if(masks != null) {
         maskList = new Vector<>(masks.length);
         for(; index < masks.length; ++index) {
            maskList.add(masks[index]);
         }
      } else {
         maskList = new Vector<>(0);
      }

      command.writeInt(1);
      command.writeInt(flags);
      command.writeString(path);
      command.writeList(maskList);
      command.writeHandle(handle);
      Response response = command.execute();
      return response.isSuccess()?response.getCode():-19;
   }

   public final void cancelScan() {
      CommandBuffer command = this.scannerService.loadResult();
      command.writeInt(7);
      command.reset();
   }

   public final void setPaused(boolean paused) {
      CommandBuffer command = this.scannerService.loadResult();
      command.writeInt(8);
      command.writeBoolean(paused);
      command.reset();
   }

   @Override
   protected void finalize() {
      this.scannerService.close();
      this.serviceRegistry.close();
      this.connection.shutdown();
   }

   /**
    * The transport is opened at settings.getPath(), not at path; path and extraPath only travel
    * inside the init command. A null transport, a missing scanner object or a non-zero reply code
    * gives false. Fields set before that point stay set.
    */
   private boolean connect(TransportFactory factory, String path, String extraPath, Settings2 settings) {
      this.connection = new ConnectionManager(null);
      Transport transport = factory.connect(settings.getPath(), this.connection);
      if(transport != null) {
         // Starting the channel yields the session used to look up remote objects by name.
         this.serviceRegistry = (RemoteSession)this.connection.startChannel(transport);
         this.scannerService = (TaskStarter)this.serviceRegistry.requestObject("com.evvania.kmsshared.ipc.antivirus.FileScanner");
         if(this.scannerService != null) {
            CommandBuffer command = this.scannerService.loadResult();
            command.writeInt(2);
            command.writeString(path);
            command.writeString(extraPath);
            Response response = command.execute();
            if(response.isSuccess() && response.getCode() == 0) {
               return true;
            }
         }
      }

      return false;
   }
}
