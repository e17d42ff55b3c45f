package unnamed;

/**
 * The constructor's third argument becomes the JSON "Type" field.
 */
public final class DataCommandResult extends CommandResult {
	private String data;
	
	DataCommandResult(int resultCode, String commandId, String data) {
		super(resultCode, commandId);
		this.data = data;
	}
	
	@Override
	protected final String getType() {
		return data;
	}

	/** The command's result: it finishes the command, as the SMS reply does. */
	@Override
	public final boolean isReady() {
		return true;
	}
}
