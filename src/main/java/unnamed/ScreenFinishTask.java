/*
 * Advances the screen's wizard once. The finished flag stops repeated runs from advancing again.
 */
package unnamed;

final class ScreenFinishTask implements Runnable {
private BaseActivationScreen screen;

ScreenFinishTask(BaseActivationScreen s) {
  this.screen = s;
}

@Override
public final void run() {
  if (!this.screen.finished) {
    this.screen.next();
    this.screen.finished = true;
  }
}
}
