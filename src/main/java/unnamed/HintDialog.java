/*
 * Shows one hint as a dialog. hintIndex names a string-array resource whose first entry is the
 * caption and second the text. The dialog also has a check box that turns hints off and a button
 * that closes it. A hintIndex of 0 builds no content, and the dialog then dismisses itself as soon
 * as its window gains focus.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;

public final class HintDialog extends Dialog {
    private int hintIndex = 0;

    public HintDialog(Context context, int hintIndex) {
        super(context, R.style.KMSDialog);
        this.hintIndex = hintIndex;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, so requestFeature comes first.
        if (hintIndex != 0) {
            Window window = getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFormat(PixelFormat.RGBA_8888);
            window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
            Display display = window.getWindowManager().getDefaultDisplay();
            setContentView(R.layout.hint_dialog);
            window.clearFlags(134217728);
            LinearLayout layout = (LinearLayout) findViewById(R.id.HintLayout);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // The width is the smaller display side minus 10 pixels, so the same width fits both
            // orientations; a 480x800 display gives 470.
            layoutParams.width = Math.min(display.getWidth(), display.getHeight()) - 10;
            layout.setLayoutParams(layoutParams);
            // The array needs at least two entries, or reading index 1 throws.
            String[] hints = this.getContext().getResources().getStringArray(hintIndex);
            ((TextView) this.findViewById(R.id.HintCaption)).setText(hints[0]);
            ((TextView) this.findViewById(R.id.HintText)).setText(hints[1]);
            ((CheckBox) this.findViewById(R.id.CheckBox01)).setOnCheckedChangeListener(new HintCheckBoxListener(this));
            ((Button) this.findViewById(R.id.Button01)).setOnClickListener(new HintDismissListener(this));
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && hintIndex == 0) {
            dismiss();
        }
    }
}
