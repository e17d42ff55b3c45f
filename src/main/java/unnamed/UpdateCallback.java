package unnamed;

public interface UpdateCallback {
	boolean canProceed(int start);

	void onFinished(boolean success);
}
