/*
 * Command result for ActionSyncTask: its type is the owning task's command name, and it always
 * reports itself ready.
 */
package unnamed;

final class ActionSyncCommand extends CommandResult {
    private ActionSyncTask owner;

    ActionSyncCommand(ActionSyncTask owner, int status, String commandId) {
        super(status, commandId);
        this.owner = owner;
    }

    @Override
    protected final String getType() {
        return this.owner.getCommandName();
    }

    @Override
    public final boolean isReady() {
        return true;
    }
}
