package unnamed;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.R;

import java.util.List;

/**
 * Shown when another application's device administrator with password policies is active
 * (DeviceAdminChecker.hasOtherActiveAdmin), which blocks the app's own locking. It names those
 * administrators; Continue opens the security settings to turn them off while they are still
 * active, and goes on once none is left.
 */
public final class WizardStep8Page extends WizardPage implements View.OnClickListener {

    private View view;

    public WizardStep8Page(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public final Dialog createDialog(int id) {
        return null;
    }

    @Override
    public final View createView(int screen) {
        switch (screen) {
            case 0:
            case 1:
                view = inflater.inflate(R.layout.wizard_device_admin_kts, null);
                break;
            case 2:
            case 3:
                view = inflater.inflate(R.layout.wizard_device_admin_kms, null);
                break;
            default:
                throw new RuntimeException("Unsupported screen configuration");
        }
        view.findViewById(R.id.continue_button).setOnClickListener(this);
        refreshInfo();
        return view;
    }

    /** The administrators are listed again on every show: the user may have turned one off. */
    @Override
    public final void onShow() {
        refreshInfo();
        super.onShow();
    }

    private void refreshInfo() {
        StringBuilder text = new StringBuilder(context.getString(R.string.str_main_menu_at_device_admin_off));
        PackageManager pm = context.getPackageManager();
        List admins = DeviceAdminChecker.getValidActiveAdmins(context);
        for (int i = 0; i < admins.size(); i++) {
            ComponentName admin = (ComponentName) admins.get(i);
            if (!context.getPackageName().equals(admin.getPackageName())) {
                CharSequence label;
                try {
                    label = pm.getApplicationLabel(pm.getApplicationInfo(admin.getPackageName(), 0));
                } catch (PackageManager.NameNotFoundException e) {
                    label = admin.getPackageName();
                }
                text.append("\n\u2022 ").append(label);
            }
        }
        ((TextView) view.findViewById(R.id.TextInfo)).setText(text);
    }

    @Override
    public final void onClick(View v) {
        if (DeviceAdminChecker.hasOtherActiveAdmin(context)) {
            fragment.getActivity().startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
        } else {
            v.setEnabled(false);
            next();
        }
    }

    @Override
    public final boolean canGoBack() {
        return false;
    }
}
