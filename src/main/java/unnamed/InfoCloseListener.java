package unnamed;

import android.view.View;

import com.evvania.antitheft.gui.InfoActivity;

/**
 * Closes the info screen on click.
 */
public final class InfoCloseListener
  implements View.OnClickListener
{
  private InfoActivity activity;

  public InfoCloseListener(InfoActivity infoActivity)
  {
    this.activity = infoActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
