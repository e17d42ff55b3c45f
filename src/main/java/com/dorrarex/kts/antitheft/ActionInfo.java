package com.dorrarex.kts.antitheft;

import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory.ActionName;

import java.io.Serializable;

/**
 * One anti-theft action, received from the portal (with its id and parameters) or by SMS (with the
 * sender's phone).
 */
public final class ActionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public ActionName actionName;
    public String actionId;
    public String actionParams;
    public String mPhone;
    public int actionResult;
    public final boolean fromSms;

    public ActionInfo(ActionName actionName, boolean fromSms) {
        this.actionName = actionName;
        this.fromSms = fromSms;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActionInfo)) {
            return false;
        }
        ActionInfo other = (ActionInfo) o;
        return actionName == other.actionName && fromSms == other.fromSms
                && eq(actionId, other.actionId) && eq(actionParams, other.actionParams)
                && eq(mPhone, other.mPhone);
    }

    @Override
    public int hashCode() {
        int h = actionName == null ? 0 : actionName.hashCode();
        h = 31 * h + (actionId == null ? 0 : actionId.hashCode());
        h = 31 * h + (actionParams == null ? 0 : actionParams.hashCode());
        h = 31 * h + (mPhone == null ? 0 : mPhone.hashCode());
        return 31 * h + (fromSms ? 1 : 0);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
