/*
 * Dialog fragment whose dialog comes from a DialogFactory given to newInstance, with the dialog id
 * passed in the arguments bundle. The factory lives only in a field, not in the arguments, so a
 * fragment the framework recreates has none. In that case getShowsDialog returns false and
 * onResume turns dialog display off.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class ProtectionDialogFragment extends DialogFragment {
	
	private DialogFactory dialogFactory;
	
	@Override
    public final void onResume() {
        if (dialogFactory == null) {
        	setShowsDialog(false);
        }
        super.onResume();
    }
	
	@Override
	public final boolean getShowsDialog() {
		return dialogFactory != null;
	}

	public static ProtectionDialogFragment newInstance(DialogFactory provider, int dialogId) {
        ProtectionDialogFragment fragment = new ProtectionDialogFragment();

        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        fragment.setArguments(args);
        fragment.setProvider(provider);

        return fragment;
    }
	
	private void setProvider(DialogFactory provider) {
		dialogFactory = provider;
	}
	
	@Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The id is read from the arguments, so it survives recreation even though the factory
        // does not.
        int dialogId = getArguments().getInt("dialogId");
        if (dialogFactory != null) {
        	Dialog dialog = dialogFactory.createDialog(dialogId);
            if (dialog != null) {
                return dialog;
            }
        }
        // Fallback when there is no factory or it returns null for this id.
        return super.onCreateDialog(savedInstanceState);
    }
}
