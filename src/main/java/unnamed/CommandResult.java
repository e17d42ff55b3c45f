/*
 * Holds a command's result code and id and serializes them as a JSON object with keys Id, Type,
 * ResultCode and ResultData, where subclasses supply the type and may supply the data.
 */
package unnamed;

import org.json.JSONObject;

public abstract class CommandResult implements Condition {
	private int resultCode;
	private String commandId;
	
	protected CommandResult(int resultCode, String commandId) {
		this.resultCode = resultCode;
		this.commandId = commandId;
	}
	
	@Override
	public boolean isReady() {
		return false;
	}
	
	public String getCommandId() {
		return commandId;
	}
	
	protected Object getResultData() {
		// Subclasses that add no data send JSON null under ResultData.
		return JSONObject.NULL;
	}
	
	protected abstract String getType();
	
	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		
		try {
			json.put("Id", commandId);
			json.put("Type", getType());
			json.put("ResultCode", resultCode);
			json.put("ResultData", getResultData());
		} catch (Exception e) {
			// Any exception from put makes toJson return null, so callers must handle a null
			// result.
			json = null;
		}

		return json;
	}
}
