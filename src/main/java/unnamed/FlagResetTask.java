package unnamed;

import java.util.TimerTask;

/**
 * Task to reset the sound playing flag.
 */
final class FlagResetTask extends TimerTask {

	@Override
	public final void run() {
		// Clears the flag so a new sound may start playing.
		AppUtils.soundPlaying.getAndSet(false);
	}

}
