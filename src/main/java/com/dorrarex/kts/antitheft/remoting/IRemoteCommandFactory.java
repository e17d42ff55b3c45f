package com.dorrarex.kts.antitheft.remoting;

import com.dorrarex.kts.antitheft.ActionInfo;

import unnamed.SyncTask;

/**
 * Turns an action received from the portal or by SMS into the task that carries it out.
 */
public interface IRemoteCommandFactory {

    /**
     * The names are the portal's action "Type" strings.
     */
    enum ActionName {
        Unknown,
        BlockDevice,
        HardReset,
        SoftReset,
        GetDeviceLocation,
        GetPhotoFromDevice,
        Alarm
    }

    SyncTask createFromActionInfo(ActionInfo actionInfo);
}
