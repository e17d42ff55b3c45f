package com.dorrarex.kts.gui.mainwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.KMSAbsoluteLayout;

import unnamed.DetailStatusInfo;
import unnamed.MenuItemInfo;
import unnamed.MenuSectionInfo;
import unnamed.ResourceTables;
import unnamed.ScreenSizeClass;

public class ComponentControl extends KMSAbsoluteLayout {

	private int componentHeight;

	@SuppressWarnings("unused")
	public ComponentControl(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public ComponentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("unused")
	public ComponentControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets new component state. Actual icon is chosen according to the
	 * component data and index.
	 *
	 * @param index state index
	 */
	public void setComponentState(int index) {
		Resources resources = getContext().getResources();
		// The outer index is the caller's state index and the inner one is the value bindData
		// copied from data.itemId, so setData should run first or stateIndex stays 0.
		Drawable icon = resources.getDrawable(ResourceTables.statusIcons[index][stateIndex]);
		ImageView iconView = (ImageView) this.findViewById(R.id.componentIcon);
		// Without the icon view in this layout the call does nothing rather than failing.
		if (iconView != null) {
			iconView.setImageDrawable(icon);
		}
	}

	private MenuSectionInfo data;

	/**
	 * Sets name, state index and panel backgrounds depending on data
	 */
	private void bindData() {
		if (data != null) {
			// stateIndex is only refreshed when data is set; with null data the previous value is
			// kept.
			stateIndex = data.itemId;
			TextView nameLabel = (TextView) this.findViewById(R.id.componentName);
			nameLabel.setText(data.position);
		}
		View leftPanel = this.findViewById(R.id.bottomLeft);
		View rightPanel = this.findViewById(R.id.bottomRight);
		View centerPanel = this.findViewById(R.id.bottomCenter);

		// These panel backgrounds are set on every bind, whether or not data is present.
		leftPanel.setBackgroundResource(R.drawable.down_repeat_down_roundleft);
		centerPanel.setBackgroundResource(R.drawable.main_view_detail_panel_repeat_shadowed_downround);
		rightPanel.setBackgroundResource(R.drawable.down_repeat_down_roundright);

		DetailPanelButtonsHolderLayout buttonLayout = (DetailPanelButtonsHolderLayout) findViewById(R.id.buttonsLayout);
		// This component always marks its button holder as last, which gives each existing button
		// a top padding of 30 instead of 10.
		buttonLayout.setLast(true);

		View linearView1 = findViewById(R.id.centerRepeat);
		View linearView2 = findViewById(R.id.bottomCenter);
		View linearView3 = findViewById(R.id.topCenterRepeat);

		BitmapDrawable tile1 = (BitmapDrawable) linearView1.getBackground();
		BitmapDrawable tile2 = (BitmapDrawable) linearView2.getBackground();
		BitmapDrawable tile3 = (BitmapDrawable) linearView3.getBackground();

		// Each background must be a BitmapDrawable or the cast above throws; REPEAT on both axes
		// tiles the image instead of stretching it.
		tile1.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		tile2.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		tile3.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}

	/**
	 * Add Button to a DetailPanel of current component.
	 *
	 * @param inflater Layout inflater, needed for storing context
	 * @param menuInfo All button data collected in POJO
	 */
	public final void addDetailButton(LayoutInflater inflater, MenuItemInfo menuInfo) {
		DetailPanelButtonsHolderLayout buttonsHolderLayout = (DetailPanelButtonsHolderLayout) findViewById(R.id.buttonsLayout);
		// Inflated with no parent, so the layout's root params are dropped and the holder lays the
		// button out itself.
		View detailButton = inflater.inflate(R.layout.main_detail_button, null);
		TextView titleText = (TextView) detailButton.findViewById(R.id.buttonText);
		ImageView titleIcon = (ImageView) detailButton.findViewById(R.id.button1);
		// The view id is the item id, which is how setButtonEnabled finds this button again later.
		detailButton.setId(menuInfo.itemId);
		// The icon, not the whole button, carries the tag and click listener, so the listener
		// reads the item id from the tag.
		titleIcon.setTag(menuInfo.itemId);
		titleIcon.setOnClickListener(menuInfo.clickListener);
		titleText.setText(menuInfo.titleRes);
		titleIcon.setImageResource(menuInfo.iconRes);
		buttonsHolderLayout.addView(detailButton);
	}

	/**
	 * Sets detail button enabled or disabled
	 *
	 * @param buttonId button id
	 * @param enabled  enabled true, disabled false
	 */
	public void setButtonEnabled(int buttonId, boolean enabled) {
		DetailPanelButtonsHolderLayout buttonsHolderLayout = (DetailPanelButtonsHolderLayout) findViewById(R.id.buttonsLayout);
		// Lookup is by item id, so two buttons sharing an id make only the first one reachable.
		View item = buttonsHolderLayout.findViewById(buttonId);
		if (item != null) {
			item.setEnabled(enabled);
			View iconView = item.findViewById(R.id.button1);
			if (iconView != null) {
				iconView.setEnabled(enabled);
			}
		}
	}

	/**
	 * Sets context help button listener
	 */
	public void setHelpButtonListener(int menuId, View.OnClickListener listener) {
		View helpIcon = this.findViewById(R.id.helpIcon);
		helpIcon.setTag(menuId);
		helpIcon.setOnClickListener(listener);
	}

	/**
	 * Switches the detail status layout to vertical orientation on screens
	 * narrower than 800 pixels and to horizontal orientation otherwise.
	 *
	 * @param id Id of layout that is supposed to store panel
	 */
	public final void updateButtonLayout(int id) {
		DetailPanelContentLayout contentHolderLayout = (DetailPanelContentLayout) this.findViewById(R.id.detailContentLayout);
		View detailStatus = contentHolderLayout.findViewById(id);
		if (detailStatus == null) {
			return;
		} else {
			Display dis = ((WindowManager) detailStatus.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int screenWidth = dis.getWidth();
			// Raw pixel width: for example, a 480 px wide display goes vertical with the button
			// centred both ways, while an 800 px one goes horizontal.
			if (screenWidth < 800) {
				((LinearLayout) detailStatus).setOrientation(LinearLayout.VERTICAL);
				android.widget.Button imageView = (android.widget.Button) detailStatus.findViewById(R.id.button1);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				imageView.setLayoutParams(params);
			} else {
				((LinearLayout) detailStatus).setOrientation(LinearLayout.HORIZONTAL);
				android.widget.Button imageView = (android.widget.Button) detailStatus.findViewById(R.id.button1);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				params.gravity = Gravity.CENTER_VERTICAL;
				imageView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Adds or updates a detail status panel in the DetailPanelContentLayout
	 *
	 * @param inflater  Layout inflater, needed for storing context
	 * @param statusData All status data collected in POJO
	 */
	public void setDetailStatus(LayoutInflater inflater, DetailStatusInfo statusData) {
		DetailPanelContentLayout contentHolderLayout = (DetailPanelContentLayout) this.findViewById(R.id.detailContentLayout);
		ViewGroup detailStatus = (ViewGroup) contentHolderLayout.findViewById(statusData.itemId);
		boolean isNewDetailStatus = false;
		if (detailStatus == null) {
			detailStatus = (ViewGroup) inflater.inflate(R.layout.main_detail_panel_status, null);
			detailStatus.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			isNewDetailStatus = true;
		}
		// For a newly inflated panel this finds nothing yet and returns, so orientation is only
		// applied on later updates.
		updateButtonLayout(statusData.itemId);

		TextView statusText = (TextView) detailStatus.findViewById(R.id.textView1);
		android.widget.Button forwardButton = (android.widget.Button) detailStatus.findViewById(R.id.button1);
		forwardButton.setTag(statusData.itemId);
		detailStatus.setId(statusData.itemId);
		statusText.setText(statusData.textRes);
		// A button text resource of -1 means the panel has no button; its listener is still set
		// below.
		if (statusData.buttonTextRes == -1) {
			forwardButton.setVisibility(View.GONE);
		} else {
			forwardButton.setVisibility(View.VISIBLE);
			forwardButton.setText(statusData.buttonTextRes);
			forwardButton.setEnabled(statusData.enabled);
		}
		forwardButton.setOnClickListener(statusData.clickListener);

		// Existing panels are only updated in place; only new ones are attached, which keeps their
		// order in the content layout.
		if (isNewDetailStatus) {
			attachDetailView(contentHolderLayout, detailStatus, true);
		}
	}

	/**
	 * Removes detail panel from the DetailPanelContentLayout
	 *
	 * @param statusId resource id of a view that should be removed
	 */
	public final void removeDetailPanel(int statusId) {
		DetailPanelContentLayout contentHolderLayout = (DetailPanelContentLayout) this.findViewById(R.id.detailContentLayout);
		View detailStatus = contentHolderLayout.findViewById(statusId);
		// A null result, meaning no such panel exists, is ignored inside attachDetailView.
		attachDetailView(contentHolderLayout, detailStatus, false);
	}

	private void attachDetailView(DetailPanelContentLayout contentHolderLayout, View detailStatus, boolean append) {
		if (detailStatus == null) return;

		// Resetting lastWidth makes the next onMeasure go through the full recompute instead of
		// its same-width shortcut.
		lastWidth = 0;
		markSizeDirty();
		if (append) {
			contentHolderLayout.addView(detailStatus);
		} else {
			contentHolderLayout.removeView(detailStatus);
		}
		// Passing -1 makes the measurement fall back to this view's current right minus left
		// width.
		updateBackgroundHeight(-1);
	}

	/**
	 * Adds one more status text box to the status holder layout, which
	 * places the boxes in one or two columns depending on the measured
	 * text width.
	 *
	 * @param inflater Layout inflater, to store context
	 * @param statusId Resource Id of new status element
	 * @param monitorValue Monitor value
	 */
	public final void addStatusText(LayoutInflater inflater, int statusId, Spanned monitorValue) {
		StatusTextsHolderLayout statusHolderLayout = (StatusTextsHolderLayout) findViewById(R.id.statusHolderLayout);
		View statusView = inflater.inflate(R.layout.main_screen_component_status, null);
		TextView monitorTextView = (TextView) statusView;
		monitorTextView.setText(monitorValue);
		monitorTextView.setId(statusId);
		// Selected state is what lets a marquee-style text view scroll.
		monitorTextView.setSelected(true);
		statusHolderLayout.addView(monitorTextView);
	}


	/**
	 * Sets text of status widget (gui)
	 *
	 * @param statusId     Id of status view
	 * @param monitorValue Monitor status value
	 */
	public final void setStatusText(int statusId, Spanned monitorValue) {
		StatusTextsHolderLayout statusHolderLayout = (StatusTextsHolderLayout) findViewById(R.id.statusHolderLayout);
		View statusData = statusHolderLayout.findViewById(statusId);
		// Ids that are missing or that belong to a non-text view are silently ignored.
		if (statusData != null && statusData instanceof TextView) {
			TextView statusView = (TextView) statusData;
			statusView.setText(monitorValue);
			statusView.setSelected(true);
		}
	}

	/**
	 * Sets current instance data wrapper
	 *
	 * @param section Data wrapper POJO
	 */
	public void setData(MenuSectionInfo section) {
		data = section;
		// Binding happens right away, so the view hierarchy must already be inflated before
		// setData is called.
		bindData();
	}

	/**
	 * Chooses correct background for component according to screen size
	 */
	private void applyComponentBackground() {
		Resources resources = getContext().getResources();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Class 0 is used when no window manager is available.
		int screenClass = 0;
		if (wm != null) {
			Display dis = wm.getDefaultDisplay();
			screenClass = ScreenSizeClass.classify(dis.getWidth(), dis.getHeight());
		}
		
		if (data != null) {
			View componentLayout = this.findViewById(R.id.componentPanel);
			// The drawable at subIds[screenClass] must be a StateListDrawable; its intrinsic
			// height becomes the component height.
			StateListDrawable bgDrawable = (StateListDrawable) resources.getDrawable(data.subIds[screenClass]);
			componentHeight = bgDrawable.getIntrinsicHeight();
			componentLayout.setBackgroundDrawable(bgDrawable);
		}
		LinearLayout iconLayout = (LinearLayout) findViewById(R.id.iconHolderLayout);
		android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) iconLayout.getLayoutParams();
		// panelHeights is used here as a width for the icon holder.
		layoutParams.width = ResourceTables.panelHeights[screenClass];
		iconLayout.setLayoutParams(layoutParams);

		LinearLayout topPanel = (LinearLayout) findViewById(R.id.topPanelButton);
		LinearLayout bottomPanel = (LinearLayout) findViewById(R.id.downIconHolderLayout);

		LayoutParams topLayoutParams = (LayoutParams) topPanel.getLayoutParams();
		LayoutParams bottomLayoutParams = (LayoutParams) bottomPanel.getLayoutParams();

		// These params are changed in place without setLayoutParams; they take effect because the
		// super measure follows in onMeasure.
		topLayoutParams.height = componentHeight;
		// The bottom panel is 10 px shorter, matching the 10 px overlap used for the detail panel
		// offset.
		bottomLayoutParams.height = componentHeight - 10;
	}

	private boolean sizeDirty = false;
	private int stateIndex;
	private int lastWidth;

	public final void markSizeDirty() {
		sizeDirty = true;
	}

	/**
	 * Measues and returns detail panel height. If sizeDirty is set or the
	 * panel has not been measured yet, the panel is measured again.
	 *
	 * @return Positive integer length of detail panel in pixels
	 */
	private int measureDetailPanel(int width) {
		View currentDetailPanel = this.findViewById(R.id.componentDetailPanel);
		int currentHeight = currentDetailPanel.getMeasuredHeight();
		// A non-positive measured height counts as never measured, so a remeasure is forced even
		// when the size is not dirty.
		if (sizeDirty || currentHeight <= 0) {
			int fullWidth;
			if (width <= 0) {
				fullWidth = this.getRight() - this.getLeft();
			} else {
				fullWidth = width;
			}
			// The height argument is a raw WRAP_CONTENT constant rather than a built MeasureSpec.
			currentDetailPanel.measure(MeasureSpec.makeMeasureSpec(fullWidth, MeasureSpec.EXACTLY), LayoutParams.WRAP_CONTENT);
			currentHeight = currentDetailPanel.getMeasuredHeight();
			sizeDirty = false;
		}
		return currentHeight;
	}

	/**
	 * Measures and returns detail panel height. If sizeDirty is set or the
	 * panel has not been measured yet, the panel is measured again.
	 *
	 * @return Positive integer length of detail panel in pixels
	 */
	public final int getDetailPanelHeight() {
		return measureDetailPanel(-1);
	}

	public final boolean isDetailPanelVisible() {
		View detailPanel = findViewById(R.id.componentDetailPanel);
		return detailPanel.getVisibility() == View.VISIBLE;
	}


	public final View getComponentPanel() {
		return findViewById(R.id.componentPanel);
	}

	private void updateBackgroundHeight(int width) {
		// The background height only follows the detail panel while that panel is visible.
		if (isDetailPanelVisible()) {
			LinearLayout backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);
			ViewGroup.LayoutParams layoutParams = backgroundLayout.getLayoutParams();
			layoutParams.height = measureDetailPanel(width);
			backgroundLayout.setLayoutParams(layoutParams);
		}
	}

	private void adjustDetailPanelHeight(int widthMeasureSpec) {
		super.onMeasure(widthMeasureSpec, LayoutParams.WRAP_CONTENT);
		View detailPanel = this.findViewById(R.id.componentDetailPanel);
		LayoutParams detailPanelLayoutParams = (LayoutParams) detailPanel.getLayoutParams();
		// Only panels already offset below the top get their y recomputed, and it sits 10 px
		// higher when data is marked visible so it overlaps the component panel.
		if (detailPanelLayoutParams.y > 0) {
			if (data == null || !data.visible) {
				detailPanelLayoutParams.y = getComponentPanel().getMeasuredHeight();
			} else {
				detailPanelLayoutParams.y = getComponentPanel().getMeasuredHeight() - 10;
			}
			detailPanel.setLayoutParams(detailPanelLayoutParams);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// If the width has not changed, the costly background and height recomputation is skipped.
		if (lastWidth == measuredWidth) {
			super.onMeasure(widthMeasureSpec, LayoutParams.WRAP_CONTENT);
			return;
		}
		lastWidth = measuredWidth;

		// The edit-mode check skips this work in layout preview tools, where data and system
		// services are unavailable.
		if (!isInEditMode()) {
			applyComponentBackground();
			markSizeDirty();
			updateBackgroundHeight(measuredWidth);
			adjustDetailPanelHeight(widthMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, LayoutParams.WRAP_CONTENT);
	}
}
