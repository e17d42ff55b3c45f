/*
 * Declares a Binder interface with three queries (the allowed list, the blocked list and a
 * description) and a Stub base that serves them to remote callers. Implementations extend Stub,
 * whose onTransact maps each transaction code to one of these methods and writes the result into
 * the reply parcel.
 */
package com.evvania.free.kmsshared;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IExportSettingsService extends IInterface {
    
    public List getAllowedItems();

    public List getBlockedItems();
    
    public String getDescription();

    public static abstract class Stub extends Binder implements IExportSettingsService {

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface return this object to
            // callers in the same process.
            attachInterface(this, "com.evvania.free.kmsshared.IExportSettingsService");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.evvania.free.kmsshared.IExportSettingsService");
                    return true;
                case 1:
                    // enforceInterface throws a SecurityException for a parcel written under
                    // another descriptor. The no-exception header is written before the result, as
                    // the reading side expects.
                    data.enforceInterface("com.evvania.free.kmsshared.IExportSettingsService");
                    String description = getDescription();
                    reply.writeNoException();
                    reply.writeString(description);
                    return true;
                case 2:
                    data.enforceInterface("com.evvania.free.kmsshared.IExportSettingsService");
                    List allowedItems = getAllowedItems();
                    reply.writeNoException();
                    // writeList throws unless every element is a type Parcel can write.
                    reply.writeList(allowedItems);
                    return true;
                case 3:
                    data.enforceInterface("com.evvania.free.kmsshared.IExportSettingsService");
                    List blockedItems = getBlockedItems();
                    reply.writeNoException();
                    reply.writeList(blockedItems);
                    return true;
                case 4:
                    data.enforceInterface("com.evvania.free.kmsshared.IExportSettingsService");
                    // Code 4 calls no method and only acknowledges the transaction.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
        
    }
    
}
