/*
 * Four client queries served over Binder; each returns a parcelable item, or null, which is sent
 * as a 0 flag.
 */
package com.garravel.android.aidl;

import android.os.IInterface;

import unnamed.ParcelableItem;

public interface IMDMClientService extends IInterface {

	public ParcelableItem getConfig();

	public ParcelableItem getState();

	public ParcelableItem getInventory();

	public ParcelableItem getReport();

}
