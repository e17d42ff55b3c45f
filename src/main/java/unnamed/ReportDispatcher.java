package unnamed;

/**
 * Deferred task that sends one event through the sender's dispatcher.
 */
final class ReportDispatcher
  implements Runnable
{
  private AnalyticsTracker sender;
  private String action;
  private String category;
  private int level;
  private String label;

  ReportDispatcher(AnalyticsTracker sender, String category, String action, String label, int level)
  {
    this.sender = sender;
    this.category = category;
    this.action = action;
    this.label = label;
    this.level = level;
  }

  @Override
  public final void run()
  {
    this.sender.getDispatcher().onRecordSaved(this.category, this.action, this.label, this.level);
  }
}
