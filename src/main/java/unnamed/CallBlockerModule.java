/*
 * Plugs a call-blocking component named "CallBlocker" into the base component lifecycle. Attaching
 * enables CallBlockerActivity through ComponentEnabler before the base attach, and detaching
 * disables it before the base detach. The callback-aware attach adds a WildcardFilter to the
 * FilterList that getFilter exposes.
 */
package unnamed;

import com.evvania.call.CallBlockerActivity;

public class CallBlockerModule
  extends BaseComponent
  implements CallBlockerSettings
{
  private final FilterList filterList = new FilterList();
  
  public CallBlockerModule()
  {
    super("CallBlocker");
  }
  
  @Override
  public final void attachEnvironmentWithCallbacks(ApplicationProvider appProvider, PluginCallbacks callbacks)
  {
    super.attachEnvironmentWithCallbacks(appProvider, callbacks);
    // Each call appends another WildcardFilter; duplicates leave results unchanged because
    // FilterList matches when any of its filters does.
    this.filterList.addFilter(new WildcardFilter());
  }
  
  @Override
  public final void attachEnvironment(ApplicationProvider appProvider)
  {
    ComponentEnabler.setEnabled(appProvider.getApplication(), CallBlockerActivity.class, true);
    super.attachEnvironment(appProvider);
  }
  
  @Override
  public final void detachEnvironment(ApplicationProvider appProvider)
  {
    ComponentEnabler.setEnabled(appProvider.getApplication(), CallBlockerActivity.class, false);
    super.detachEnvironment(appProvider);
  }
  
  @Override
  public final StringFilter getFilter()
  {
    return this.filterList;
  }
}
