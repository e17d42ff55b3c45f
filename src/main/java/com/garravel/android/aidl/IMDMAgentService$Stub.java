/*
 * Dispatches incoming Binder transactions for the agent interface to the getPolicy and getStatus
 * methods that a subclass supplies. Each call checks the interface token and reads its argument,
 * which it then discards. It writes a no-exception header, then a presence flag of 1 with the
 * parcelled result, or 0 when the result is null. Unknown codes fall through to Binder's default
 * handling.
 */
package com.garravel.android.aidl;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.ClientRequest;
import unnamed.ParcelableItem;

public abstract class IMDMAgentService$Stub extends Binder implements IMDMAgentService {

	private static final String DESCRIPTOR = "com.garravel.android.aidl.IMDMAgentService";
	
	static final int TRANSACTION_getPolicy = 1;
	static final int TRANSACTION_getStatus = 2;

	public IMDMAgentService$Stub() {
		// Registering under the descriptor lets queryLocalInterface return this object to callers
		// in the same process.
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_getPolicy:
			data.enforceInterface(DESCRIPTOR);
			// The string argument is consumed but not used
			data.readString();
			ParcelableItem result = getPolicy();
			reply.writeNoException();
			// The leading int tells the caller whether a parcel follows, so the reader must check
			// it before unparcelling.
			if (result != null) {
				reply.writeInt(1);
				result.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		case TRANSACTION_getStatus:
			data.enforceInterface(DESCRIPTOR);
			// The request argument is consumed but not used
			if (0 != data.readInt()) {
				ClientRequest.CREATOR.createFromParcel(data);
			}
			ParcelableItem result2 = getStatus();
			reply.writeNoException();
			if (result2 != null) {
				reply.writeInt(1);
				result2.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
