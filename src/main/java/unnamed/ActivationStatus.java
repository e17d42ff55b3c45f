/*
 * Pairs a string resource id with an icon id for status display.
 */
package unnamed;

final class ActivationStatus {
   public int text;
   public int icon;

   public ActivationStatus(BaseActivationScreen screen, int text, int icon) {
      this.text = text;
      this.icon = icon;
   }
}
