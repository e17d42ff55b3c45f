/*
 * Hosts one wizard step: the step index stored in the fragment arguments picks, through
 * PageFactory, the WizardPage that builds the view. Touch, show, hide, navigation and
 * activity-result calls are forwarded to that page. When the view is made, a BoundedLinearLayout
 * root gets a four-inch width cap on wide screens, and arrow images are placed around the root's
 * scroll view, with ArrowVisibilityUpdater keeping them in step with the scroll offset. The
 * fragment registers itself as the WizardActivity's controller and hides the soft keyboard when
 * its view is replaced or the fragment stops.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.controls.BoundedLinearLayout;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.gui.wizard.WizardScrollView;
import com.evvania.kmsshared.KMSApplication;

public final class WizardPageFragment extends Fragment implements MainMenuCallbacks {
    /**
     * Built in onCreateView and null before that; the show, hide, touch and result forwarders skip
     * their call while it is null.
     */
    private WizardPage page;
    private View rootView;
    /**
     * Set only through setIndex; the page is chosen from the index argument, not from this field.
     */
    private int index;
    private double dpi;


    /**
     * Stores the physical density along whichever screen axis is currently longer, used later to
     * turn inches into pixels.
     */
    public WizardPageFragment() {
        DisplayMetrics metrics = KMSApplication.appContext.getResources().getDisplayMetrics();
        dpi = (double) (metrics.widthPixels > metrics.heightPixels
                ? metrics.xdpi
                : metrics.ydpi);
    }

    public static WizardPageFragment newInstance(int index) {
        WizardPageFragment pageFragment = new WizardPageFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    /**
     * Delegates to page.canGoBack(), so the page must already be built by onCreateView.
     */
    public final boolean canNavigate(int direction, int state) {
        return this.page.canGoBack();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        // Registering here lets WizardActivity.getController, as used by WizardExitListener, reach
        // this fragment.
        if (activity instanceof WizardActivity) {
            ((WizardActivity) activity).setController(this);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    public final int readIndexArgument() {
        // A missing index defaults to 0, the welcome step; getArguments() must be non-null, as
        // newInstance ensures.
        return getArguments().getInt("index", 0);
    }

    @Override
    public final boolean dispatchTouch(MotionEvent motionEvent) {
        return this.page != null ? this.page.onTouch(motionEvent) : false;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
    }

    @Override
    public final void prepareMenu(Menu menu) {
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        return super.onContextItemSelected(menuItem);
    }

    /**
     * The root must hold scrollView1 as a direct child and must not itself be that view; either
     * case throws otherwise.
     */
    private void addScrollArrows(ViewGroup layout) {
        WizardScrollView wizardScrollView = (WizardScrollView) this.rootView.findViewById(R.id.scrollView1);
        if (wizardScrollView == layout) {
            throw new RuntimeException("Scroll view can't be the top layout element");
        } else {
            ImageView topArrow = new ImageView(this.getActivity());
            ImageView bottomArrow = new ImageView(this.getActivity());
            topArrow.setImageResource(R.drawable.arrow_up);
            bottomArrow.setImageResource(R.drawable.arrow_down);
            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(-1, topArrow.getDrawable().getIntrinsicHeight());
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(-1, bottomArrow.getDrawable().getIntrinsicHeight());
            // Arrows start hidden; ArrowVisibilityUpdater shows them based on scroll offsets.
            topArrow.setVisibility(View.INVISIBLE);
            bottomArrow.setVisibility(View.INVISIBLE);
            topArrow.setScaleType(ImageView.ScaleType.CENTER);
            bottomArrow.setScaleType(ImageView.ScaleType.CENTER);
            topArrow.setLayoutParams(topParams);
            bottomArrow.setLayoutParams(bottomParams);
            boolean index = false;
            // Example: children [header, scroll, footer] become [header, top arrow, scroll, bottom
            // arrow, footer].
            for (int i = 0; i < layout.getChildCount(); ++i) {
                if (layout.getChildAt(i) == wizardScrollView) {
                    layout.addView(topArrow, i);
                    // the scroll view has moved one slot down; put the bottom arrow after it
                    i += 2;
                    layout.addView(bottomArrow, i);
                    index = true;
                    break;
                }
            }

            if (!index) {
                throw new RuntimeException("Can't find scroll view");
            }

            wizardScrollView.setScrollObserver(new ArrowVisibilityUpdater(this, topArrow, bottomArrow, wizardScrollView));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v;
        // A null container takes the framework default and builds no page or root view.
        if (viewGroup != null) {
            // A new page is made each time the view is created, so page state does not carry over.
            this.page = PageFactory.createPage(layoutInflater, readIndexArgument(), this);

            // When a previous view exists, the keyboard is hidden from its window before the root
            // is replaced.
            if (this.rootView != null) {
                InputMethodManager imm = (InputMethodManager) this.rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            Point point = new Point();
            AppUtils.getDisplaySize(point);
            this.rootView = this.page.createView(ScreenSizeClass.classify(point.x, point.y));

            if (this.rootView instanceof BoundedLinearLayout) {
                BoundedLinearLayout boundedLinearLayout = (BoundedLinearLayout) this.rootView;
                // Caps the root's width at four inches on wider screens. For example, 1440 px at
                // 320 dpi is 4.5 in, so the bound becomes 1280 px.
                if (((double) point.x / this.dpi) > 4.0D) {
                    boundedLinearLayout.setBounds((int) (this.dpi * 4.0D), -1);
                }
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER_HORIZONTAL);
                boundedLinearLayout.setLayoutParams(fl);
            }
            // Runs for every page, so each page layout needs scrollView1 directly under its root.
            this.addScrollArrows((ViewGroup) this.rootView);

            v = this.rootView;
        } else {
            v = super.onCreateView(layoutInflater, viewGroup, bundle);
        }
        return v;
    }

    @Override
    public final void onPageShow() {
        if (this.page != null) {
            this.page.onShow();
        }
    }

    @Override
    public final void onPageHide() {
        if (this.page != null) {
            this.page.onHide();
        }
    }

    @Override
    public final void onVisibilityChanged(boolean b) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.page != null) {
            this.page.onActivityResult2(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onStop() {
        // Uses rootView without a null check, so onStop relies on onCreateView having built a view
        // with a non-null container.
        InputMethodManager imm = (InputMethodManager) this.rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.onStop();
    }
}
