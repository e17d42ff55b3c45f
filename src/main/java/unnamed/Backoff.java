package unnamed;

public final class Backoff {
	
	public static void sleepBriefly() {
		try {
			// An interrupt is swallowed, so the sleep just ends early.
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
	}
	
	public static void backoffIfNeeded(int attemptNo) {
		// No sleep after the last of 5 attempts (attemptNo 4), since no retry follows.
		if (attemptNo + 1 < 5) {
			sleepBriefly();
		}
	}

}
