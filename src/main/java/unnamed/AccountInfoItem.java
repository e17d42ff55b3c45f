/*
 * Shows an account row in a settings list with an email and an optional alert. getView inflates a
 * fresh layout each time, keeps it in a field, fills in the email and then applies the alert
 * state. updateAlertVisibility can be called again later to show a new alert text on that kept
 * view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;

public final class AccountInfoItem extends SettingsItem
{
   public AccountInfoItem() {
      super(true);
   }

   public final void setEmail(String text)
   {
      email = text;
   }

   /**
    * Only stores the text. The row on screen changes only after updateAlertVisibility is called.
    */
   public final void setAlertText(String text)
   {
      alertText = text;
   }

   @Override
   public final View getView(LayoutInflater inflater,
             View convertView,
             SettingsItemListener itemEventListener,
             Object tag)
   {
      // convertView is not reused, so each call builds a new row and replaces the kept view.
      LinearLayout rootView = (LinearLayout)inflater.inflate(
            R.layout.kts_settings_account_info, null);
      view = rootView;

      view.setTag(tag);
      TextView emailText = (TextView)view.findViewById(R.id.emailText);
      emailText.setText(email);

      updateAlertVisibility();

      return view;
   }

   public final void updateAlertVisibility()
   {
      // Before getView has run there is no view, and the call does nothing.
      if (view != null) {
         boolean alertTextIsBlank = StringUtils.isBlank(alertText);

         if (alertTextIsBlank) {
            view.findViewById(R.id.alertView).setVisibility(View.GONE);
         } else {
            view.findViewById(R.id.alertView).setVisibility(View.VISIBLE);

            TextView alertTextView = (TextView)view.findViewById(R.id.alertText);
            alertTextView.setText(alertText);
         }
      }
   }

   private View view;
   private String email;
   private String alertText;
}
