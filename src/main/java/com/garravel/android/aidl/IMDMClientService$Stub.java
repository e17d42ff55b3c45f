/*
 * Routes Binder transactions for the client interface to four getters implemented by a subclass.
 * Codes 1 through 4 map to getConfig, getState, getInventory and getReport. The first reads an
 * optional ClientRequest, the next two read a string and getReport reads nothing, and every
 * argument read is ignored. Each reply starts with a no-exception header and a presence flag of 1
 * or 0, followed by the optional parcelled result. Other codes go to Binder's default onTransact.
 */
package com.garravel.android.aidl;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.ClientRequest;
import unnamed.ParcelableItem;

public abstract class IMDMClientService$Stub extends Binder implements IMDMClientService {

	private static final String DESCRIPTOR = "com.garravel.android.aidl.IMDMClientService";

	static final int TRANSACTION_getConfig = 1;
	static final int TRANSACTION_getState = 2;
	static final int TRANSACTION_getInventory = 3;
	static final int TRANSACTION_getReport = 4;
	
	public IMDMClientService$Stub() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		// INTERFACE_TRANSACTION answers with the descriptor alone and skips the enforceInterface
		// check.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_getConfig:
			// enforceInterface throws SecurityException if the caller's interface token does not
			// match DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);
			// The request argument is consumed but not used
			if (0 != data.readInt()) {
				ClientRequest.CREATOR.createFromParcel(data);
			}
			ParcelableItem result = getConfig();
			reply.writeNoException();
			if (result != null) {
				reply.writeInt(1);
				// Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, which marks the item as a return value.
				result.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		case TRANSACTION_getState:
			data.enforceInterface(DESCRIPTOR);
			data.readString();
			ParcelableItem result2 = getState();
			reply.writeNoException();
			if (result2 != null) {
				reply.writeInt(1);
				result2.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		case TRANSACTION_getInventory:
			data.enforceInterface(DESCRIPTOR);
			data.readString();
			ParcelableItem result3 = getInventory();
			reply.writeNoException();
			if (result3 != null) {
				reply.writeInt(1);
				result3.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		case TRANSACTION_getReport:
			// Unlike the other codes, getReport carries nothing after the token, so nothing more
			// is read.
			data.enforceInterface(DESCRIPTOR);
			ParcelableItem result4 = getReport();
			reply.writeNoException();
			if (result4 != null) {
				reply.writeInt(1);
				result4.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
