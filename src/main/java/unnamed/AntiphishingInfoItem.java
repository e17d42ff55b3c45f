/*
 * Builds the settings row that reports browser state for the anti-phishing feature and offers a
 * launch button and a browser-selection button. getView inflates a fresh layout, stores it in the
 * view field and wires both buttons to listeners that call back into this item. It then calls
 * refreshBrowserInfo, which reads a BrowserInfo snapshot and checks the server's anti-phishing
 * switch to choose the texts, the alert, which buttons show and the launch button's icon. Every
 * helper that touches widgets does nothing while view is null, so refreshBrowserInfo can run
 * before getView and still update browserPackage and status.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;

public final class AntiphishingInfoItem extends InfoItem {
    /**
     * Last BrowserInfo.status seen by refreshBrowserInfo; getStatus returns 0 until the first
     * refresh.
     */
    private int status;
    /**
     * Используется в {@link #refreshBrowserInfo()}
     */
    Context    context;
    /**
     * Используется в {@link #refreshBrowserInfo()}
     */
    private String defaultBrowserText;
    /**
     * Используется в {@link #refreshBrowserInfo()}
     */
    private String currentBrowserText;
    /**
     * Package of the current default browser, copied from BrowserInfo on each refresh; null before
     * the first refresh.
     */
    private String browserPackage;

    /**
     * The row icon is fixed to the grey anti-phishing drawable passed to super. context is kept
     * for loading browser data and strings.
     */
    public AntiphishingInfoItem(Context context, int icon, String text, String subText,
            ActionListener browserListener) {
        super(R.drawable.settings_group_antiphishing_grey, text, subText);
        this.context = context;
        this.browserListener = browserListener;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView,
            SettingsItemListener settingsItemListener, Object info) {
        // A new layout is inflated on every call, so convertView is never reused and view is
        // rebound to the new row each time.
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.kts_settings_detail_antiphishinginfo, null);
        layout.setTag(info);
        ((ImageView)layout.findViewById(R.id.icon)).setImageResource(iconRes);
        ((TextView)layout.findViewById(R.id.mainText)).setText(title);
        ((TextView)layout.findViewById(R.id.subText)).setText(subtitle);
        // view must be set before refreshBrowserInfo runs below, or every helper it calls would
        // skip its update.
        view = layout;
        ((Button)view.findViewById(R.id.buttonLaunchDef)).
                setOnClickListener(new LaunchDefaultClickListener(this));
        ((Button)view.findViewById(R.id.buttonSelectDefBrowser)).
                setOnClickListener(new SelectBrowserClickListener(this));
        refreshBrowserInfo();
        return layout;
    }

    /**
     * Метод реализует правила отображения информации о состоянии браузера.
     */
    public final void refreshBrowserInfo() {
        // Defaults used when no case below changes them: select button hidden and no alert.
        boolean showSelectBrowser = false;
        String alertText = null;
        // Queried anew on each call rather than cached in a field.
        BrowserInfo binfo = BrowserInfo.load(context.getPackageManager(), context);

        String defaultPackage = binfo.defaultPackage;
        this.browserPackage = defaultPackage;

	// Обновляем текущий браузер
        String strongDefault = binfo.defaultLabel;
        // Wrapped in bold tags because setBrowserTexts and setAlertText render these strings
        // through Html.fromHtml.
        strongDefault = "<b>" + strongDefault + "</b>";
        currentBrowserText = String.format(
            context.getString(R.string.settings_detail_ap_info_currentbrowser),
                    strongDefault);

	// Обновляем браузер по умолчанию
        String strongKnown = binfo.knownLabel;
        strongKnown = "<b>" + strongKnown + "</b>";
        defaultBrowserText = String.format(
            context.getString(R.string.settings_detail_ap_info_defaultbrowser), strongKnown);

        // Texts reach the row only if view is bound; the formatted strings stay in the fields
        // either way.
        setBrowserTexts(defaultBrowserText, currentBrowserText);

	// условия работы с браузером
        status = binfo.status;
        // With the server switch off, status is still stored but ignored: the launch button hides
        // and the off alert shows.
        if (SettingsRegistry.getServerSettings().getApOn()) {
            // Status 1 and 2 both give the alert naming the known browser and show the select
            // button; 3 gives the no-system-browser alert without it; any other value leaves no
            // alert, the select button hidden and the launch button untouched.
            switch (status) {
                case 0:
                    updateLaunchButton(true);
                    break;
                case 1:
                    alertText = String.format(context
                            .getString(R.string.settings_detail_ap_info_alert), strongKnown);
                    updateLaunchButton(false);
                    showSelectBrowser = true;
                    break;
                case 2:
                    alertText = String.format(context
                            .getString(R.string.settings_detail_ap_info_alert), strongKnown);
                    updateLaunchButton(false);
                    showSelectBrowser = true;
                    break;
                case 3:
                	alertText =context
                            .getString(R.string.settings_detail_ap_info_alert_no_system_browser);
                    updateLaunchButton(false);
                    break;
                default: break;
            }
        }
        else {
            updateLaunchButton(false);
            alertText = context.getString(R.string.settings_detail_ap_info_alert_off);
        }
        // Visibility and icon updates need the inflated row, so they are skipped before getView.
        if (view != null) {
            setSelectBrowserVisible(showSelectBrowser);
            setAlertText(alertText);
            Button launchBrowserButton = (Button)view.findViewById(R.id.buttonLaunchDef);
            // Measured first so its natural height can size the browser icon.
            launchBrowserButton.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = launchBrowserButton.getMeasuredHeight();
            // For example, a 48 px tall button gets a 40 px icon (48 × 0.85 = 40.8, truncated).
            Drawable icon = this.loadBrowserIcon(context, height);
            // A null icon leaves the button's compound drawables as they were.
            if (icon != null) {
                launchBrowserButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
        }
    }

    /**
     * Описатель элемента интерфейса установок, содержащий информацию о текущем браузере,
     * иконку предпочитаемого браузера, кнопку запуска браузера, а также отображаемословесно
     * текущее состояние.
     */
    private View view;
    /**
     * Package-private so SelectBrowserClickListener can invoke it; when null the select button
     * does nothing.
     */
    ActionListener browserListener;

    public final int getStatus() {
        return status;
    }

    /**
     * Hides the alert block for null or empty text; the text is parsed as HTML so the bold tags
     * render.
     */
    private void setAlertText(String text) {
        if (view != null) {
            view.findViewById(R.id.alertView).setVisibility(
                    (text == null || text.length() == 0) ? View.GONE : View.VISIBLE);
            if (text != null) {
                ((TextView)view.findViewById(R.id.alertText)).setText(Html.fromHtml(text));
            }
        }
    }

    private void setSelectBrowserVisible(boolean b) {
        if (view != null) {
            Button selectBrowser = (Button)view.findViewById(R.id.buttonSelectDefBrowser);
            selectBrowser.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    private void setBrowserTexts(String defaultText, String currentText) {
        if (view != null) {
            TextView defaultView = (TextView)view.findViewById(R.id.TextSupportedBrowser);
            defaultView.setText(Html.fromHtml(defaultText));
            TextView currentView = (TextView)view.findViewById(R.id.TextCurrentBrowser);
            currentView.setText(Html.fromHtml(currentText));
        }
    }

    /**
     * Cached scaled icon; once set it is returned by every later loadBrowserIcon call, whatever
     * iconSize is.
     */
    private Drawable browserIcon = null;

    public final String getBrowserPackage() {
        return browserPackage;
    }

    /**
     * Метод загружает иконку предпочитаемого пользователем браузера. Если иконка уже была
     * загружена ранее, то не происходит повторной загрузки иконки, идет использование
     * ранее сохраненной иконки.
     * 
     * @param context
     *            Context, в рамках которого происходит работа
     * @param iconSize
     *            Размер иконки
     * @return Иконка с заданным размерм
     */
    private Drawable loadBrowserIcon(Context context, int iconSize) {
        if (browserIcon != null)
            return browserIcon;
        PackageManager pm = context.getPackageManager();
        // Reads BrowserInfo again rather than reusing the one from refreshBrowserInfo; only
        // knownIndex and browsers are used.
        BrowserInfo binfo = BrowserInfo.load(pm, this.context);
        int knownIndex = binfo.knownIndex;
        // With knownIndex -1 nothing is loaded or cached, so null comes back and the next call
        // tries again.
        if (knownIndex != -1) {
            ResolveInfo knownBrowser = (ResolveInfo)binfo.browsers.get(knownIndex);
            Drawable fullIcon = pm.getApplicationIcon(knownBrowser.activityInfo.applicationInfo);
            // Drawn into a bitmap, as the icon need not be a BitmapDrawable (adaptive icons).
            Bitmap fullBitmap = Bitmap.createBitmap(fullIcon.getIntrinsicWidth(), fullIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            fullIcon.setBounds(0, 0, fullBitmap.getWidth(), fullBitmap.getHeight());
            fullIcon.draw(new Canvas(fullBitmap));
            double percent = 0.85;
            // Scaled to a square of 85% of the requested size, without filtering.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(fullBitmap, (int)(iconSize * percent),
                    (int)(iconSize * percent), false);

            browserIcon = new BitmapDrawable(scaledBitmap);
        }
        return browserIcon;
    }

    /**
     * Shows or hides the launch button and sets the alert block's bottom margin to 0 when it shows
     * and 10 px when it is hidden.
     */
    private void updateLaunchButton(boolean shouldEnable) {
        if (view != null) {
            Button launchButton = (Button)view.findViewById(R.id.buttonLaunchDef);
            LinearLayout alert = (LinearLayout)view.findViewById(R.id.alertView);
            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)alert.getLayoutParams();
            if (shouldEnable) {
                launchButton.setVisibility(View.VISIBLE);
                lps.bottomMargin = 0;
            }
            else {
                launchButton.setVisibility(View.GONE);
                lps.bottomMargin = 10;
            }
        }
    }
}
