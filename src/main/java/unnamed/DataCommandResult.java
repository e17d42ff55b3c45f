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
}
