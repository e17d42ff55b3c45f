/*
 * Activation job that LicenseController.activateWithCode queues. It points the controller's
 * callbacks at its own handler, sends both codes, checks the result the controller recorded, and
 * clears that result afterwards.
 */
package unnamed;

import android.os.Handler;

final class ApplyKeyTask extends ActivationTaskBase
{
  private LicenseController controller;
  private Handler handler;
  private String activationCode;
  private String secondCode;

  ApplyKeyTask(LicenseController controller, Handler handler, String activationCode, String secondCode)
  {
    this.controller = controller;
    this.handler = handler;
    this.activationCode = activationCode;
    this.secondCode = secondCode;
  }

  @Override
  public final void execute()
  {
    // Assigned directly, so any handler already installed is replaced. runTask and setCallback, by
    // contrast, keep an existing handler.
    controller.callbackHandler = handler;
    controller.sendCredentials(activationCode, secondCode);
    // error 6 falls back to activating with the code alone
    if ((controller.pendingResult != null) && (!controller.pendingResult.isSuccess())) {
      switch (controller.pendingResult.getErrorCode()) {
      case 6:
        controller.activateKey(activationCode);
        break;
      }
    }
    // Cleared whether or not the fallback ran, so the next reader of pendingResult does not see
    // this outcome.
    controller.pendingResult = null;
  }
}
