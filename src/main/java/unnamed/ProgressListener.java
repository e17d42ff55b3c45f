package unnamed;

public interface ProgressListener {
	void onProgress(int rate);

	void onFailure(int progress);
}
