/*
 * Runs the page's own onRefresh first, then SettingsPage.refreshAll for the same page.
 */
package unnamed;

final class RefreshRunnable
implements Runnable
{
   RefreshRunnable(SettingsPage settings) { page = settings; }

   @Override
   public final void run()
   {
      page.onRefresh();
      SettingsPage.refreshAll(page);
   }

   private SettingsPage page;
}
