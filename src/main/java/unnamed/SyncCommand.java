/*
 * Default command result for AbstractSyncTask, typed by the owning task's command name.
 */
package unnamed;

final class SyncCommand extends CommandResult {
    private AbstractSyncTask owner;

    SyncCommand(AbstractSyncTask owner, int status, String commandId) {
        super(status, commandId);
        this.owner = owner;
    }

    @Override
    protected final String getType() {
        return this.owner.getCommandName();
    }
}
