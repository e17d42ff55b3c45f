/*
 * Two agent calls answered over Binder; each returns a parcelable item or null.
 */
package com.garravel.android.aidl;

import android.os.IInterface;

import unnamed.ParcelableItem;

public interface IMDMAgentService extends IInterface {

	public ParcelableItem getPolicy();

	public ParcelableItem getStatus();

}
