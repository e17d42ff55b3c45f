package com.dorrarex.kts.antitheft;

/**
 * A received anti-theft action waiting in the command queue.
 */
public final class CommandItem extends QueueItem {
    private static final long serialVersionUID = 1L;

    private final ActionInfo actionInfo;

    public CommandItem(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    /**
     * Only a portal command needs the network (its result goes back to the portal); an SMS
     * command answers by SMS.
     */
    @Override
    public boolean isNetworkDependant() {
        return !actionInfo.fromSms;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof CommandItem && actionInfo.equals(((CommandItem) o).actionInfo);
    }

    @Override
    public int hashCode() {
        return actionInfo.hashCode();
    }
}
