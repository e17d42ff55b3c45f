package unnamed;

/**
 * Decides whether a settings row can be used at the moment (a licence feature, a mode chosen on
 * the page...). ClickableItem.isActionable asks it, and SettingsPage applies the answer to the
 * row's enabled state when the list is built and refreshed.
 */
public interface EnabledCondition {
    boolean isEnabled();
}
