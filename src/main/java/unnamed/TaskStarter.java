/*
 * Handle bound to a RemoteSession: loadResult starts a call with the stored key, and close starts
 * a call on a new key (0, false), writes the int 1 and this handle into it, then resets it.
 */
package unnamed;

public final class TaskStarter implements Handle {
    private HandleKey config;
    private RemoteSession factory;

    public TaskStarter(RemoteSession factory, HandleKey config) {
        this.factory = factory;
        this.config = config;
    }

    @Override
    public final void close() {
        CallBase callBase = factory.newCall(new HandleKey(0, false));
        callBase.writeInt(1);
        callBase.writeHandle(this);
        callBase.reset();
    }

    public final HandleKey getConfig() {
        return this.config;
    }

    public final CommandBuffer loadResult() {
        return factory.newCall(config);
    }
}
