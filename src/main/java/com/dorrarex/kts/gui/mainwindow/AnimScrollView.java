/*
 * Hosts the main-window ComponentControl views inside a vertical scroll and links them to a
 * ComponentDetailAnimator. initComponents maps the holder's ComponentControl children to
 * ComponentModeList slots and listens for clicks on their panels. A click can dispatch an
 * enter-screen action through the handler, and then asks the animator to expand that component.
 * The animator reports back through onComponentChanged, onScrolled and onAnimationFinished. Those
 * callbacks set the slide fields that dispatchDraw uses to shift freeLayout while the animator is
 * drawing. freeLayout is looked up in onAttachedToWindow, and onMeasure reads it, so attachment
 * must come before measurement.
 */
package com.dorrarex.kts.gui.mainwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.DefaultActionHandler.Action;
import com.evvania.kmsshared.KMSApplication;

import unnamed.ComponentDetailAnimator;
import unnamed.ComponentModeList;
import unnamed.ComponentPanelListener;
import unnamed.MenuSectionInfo;
import unnamed.ResourceTables;

/**
 * Composition of main window components.
 */
public class AnimScrollView extends ScrollView implements View.OnClickListener, ComponentPanelListener {

    /** The components. */
    private ComponentControl[] components;
    /** The scroll controller. */
    private ComponentDetailAnimator scrollController;
    /** The initialized. */
    private boolean initialized;
    /** The action handler. */
    private DefaultActionHandler actionHandler;
    /** The free layout. */
    private View freeLayout;
    /** The free layout visible. */
    private boolean freeLayoutVisible;
    /** The slide active. */
    private boolean slideActive;
    /** The components holder. */
    private ViewGroup componentsHolder;
    /** The slide start offset. */
    private int slideStartOffset;
    /** The slide control height. */
    private int slideControlHeight;
    /** The scroll offset. */
    private int scrollOffset;
    /** The sliding from bottom. */
    private boolean slidingFromBottom;
    /** The visible rect. */
    private final Rect visibleRect = new Rect();

    /**
     * Instantiates a new anim scroll view.
     * 
     * @param context
     *            the context
     */
    public AnimScrollView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new anim scroll view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public AnimScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the action handler.
     * 
     * @param handler
     *            the new action handler
     */
    public final void setActionHandler(DefaultActionHandler handler) {
        actionHandler = handler;
        // Runs at most once, because initComponents checks its own flag; onClick needs the handler
        // to be set before any panel is clicked.
        initComponents();
    }

    /**
     * Gets the component count.
     * 
     * @return the component count
     */
    public final int getComponentCount() {
        // components stays null until initComponents has run.
        return components.length;
    }

    /**
     * Gets the component by type.
     * 
     * @param type
     *            the type
     * @return the component by type
     */
    public final ComponentControl getComponentByType(int type) {
        int index = ComponentModeList.indexOf(type);
        // A type that has no slot in the current mode gives -1, which returns null.
        return (index == -1) ? null : components[index];
    }

    /**
     * Gets the component at.
     * 
     * @param index
     *            the index
     * @return the component at
     */
    public final ComponentControl getComponentAt(int index) {
        // A slot that no child was mapped to holds null.
        return components[index];
    }

    /**
     * Gets the ap component.
     * 
     * @return the ap component
     */
    public final ComponentControl getApComponent() {
        // Looks the component up by view id rather than through the components array.
        return (ComponentControl) componentsHolder.findViewById(R.id.apComponent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onMeasure and dispatchDraw both dereference freeLayout without a null check.
        freeLayout = findViewById(R.id.freeLayout);
    }

    /**
     * Inits the components.
     */
    public final void initComponents() {
        // Called from setActionHandler and from every onMeasure, so this flag keeps the mapping
        // from being rebuilt.
        if (initialized)
            return;

        boolean isFreeMode = (KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().getLicenseType() == 8);
        // The mode decides both the slot mapping and which name table labels each component.
        ComponentModeList.initModes(isFreeMode);
        // Slots that no child maps to stay null.
        components = new ComponentControl[ComponentModeList.count()];
        componentsHolder = (ViewGroup) findViewById(R.id.componentsHolderLayout);
        int childCount = componentsHolder.getChildCount();
        int visibleIndex = -1;
        for (int i = 0; i < childCount; ++i) {
            View child = componentsHolder.getChildAt(i);
            if (child instanceof ComponentControl) {
                // Only ComponentControl children advance this counter, so other views between them
                // do not shift it. Example: with children [component, divider, component], the
                // counter reaches 0 and then 1, while itemId is 0 and then 2.
                ++visibleIndex;
                int index = ComponentModeList.indexOf(visibleIndex);
                if (index == -1)
                    continue;

                ComponentControl component = (ComponentControl) child;
                MenuSectionInfo info = new MenuSectionInfo();
                info.itemId = i;
                info.position = isFreeMode ? ResourceTables.freeComponentNames[visibleIndex]
                        : ResourceTables.topComponentNames[visibleIndex];
                info.subIds = ResourceTables.mainWindowItemSelectors[visibleIndex];
                // visible is true only for the child whose counter equals what indexOf returns for
                // the last index of topComponentNames.
                info.visible = (visibleIndex == ComponentModeList
                        .indexOf(ResourceTables.topComponentNames.length - 1));
                components[index] = component;
                component.getComponentPanel().setOnClickListener(this);
                component.setData(info);
            }
        }
        ((BitmapDrawable) getBackground()).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // The view is passed both as the animated view and as the listener that receives the
        // callbacks below.
        scrollController = new ComponentDetailAnimator(this, this);
        initialized = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.ScrollView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            initComponents();
            // The visibility is cached here, and dispatchDraw uses this cached value instead of
            // checking again.
            freeLayoutVisible = freeLayout.getVisibility() == View.VISIBLE;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The listener is set on each component's panel, so the parent is the ComponentControl.
        ComponentControl control = (ComponentControl) v.getParent();
        // The action is sent only when the detail panel is closed, but expansion is requested on
        // every click.
        if (!control.isDetailPanelVisible()) {
            Action action;
            switch (control.getId()) {
            case R.id.avComponent:
                action = Action.ACTION_AV_ENTER_SCREEN;
                break;
            case R.id.atComponent:
                action = Action.ACTION_AT_ENTER_SCREEN;
                break;
            case R.id.apComponent:
                action = Action.ACTION_AP_ENTER_SCREEN;
                break;
            default:
                // Any component id other than these three throws.
                throw new RuntimeException("Insert GA tracking");
            }
            actionHandler.dispatchAction(action);
        }
        scrollController.expandComponent(control);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.dispatchDraw(canvas);
        } else {
            int translate = 0;
            // When the animator draws, the normal child drawing is skipped, and freeLayout is
            // drawn by hand only if it was visible at the last measure.
            if (!scrollController.draw(canvas)) {
                super.dispatchDraw(canvas);
            } else if (freeLayoutVisible) {
                if (slideActive) {
                    // Example: panel height 300, animator offset 100 and scroll 0 give 200; with a
                    // start offset of 250 and no slide from the bottom, freeLayout is pushed down
                    // by 50.
                    float local = slideControlHeight - scrollController.getAnimOffset() + scrollOffset;
                    if (local < slideStartOffset && !slidingFromBottom) {
                        translate = slideStartOffset - (int) local;
                    } else if (slidingFromBottom) {
                        translate = (int) local - slideStartOffset - scrollOffset
                                - componentsHolder.getPaddingBottom();
                        getLocalVisibleRect(visibleRect);
                        // Used only while the scroll position matches the last onScrolled value;
                        // it pins freeLayout's bottom edge to the visible bottom instead of
                        // leaving a gap above it.
                        if (freeLayout.getTop() + translate + freeLayout.getMeasuredHeight() < visibleRect.bottom
                                && scrollOffset == getScrollY())
                            translate = visibleRect.bottom - freeLayout.getMeasuredHeight() - freeLayout.getTop()
                                    - componentsHolder.getPaddingBottom();
                    }
                }
                // Moves the canvas to freeLayout's position plus the slide shift, then draws
                // freeLayout directly.
                canvas.translate(freeLayout.getLeft(), freeLayout.getTop() + translate);
                freeLayout.draw(canvas);
            }
        }
    }

    /**
     * Gets the content height.
     * 
     * @return the content height
     */
    public final int getContentHeight() {
        // The first child's height minus this view's top and bottom padding, clamped at 0; with no
        // child the result is 0.
        return (getChildCount() > 0) ? Math.max(0, getChildAt(0).getHeight() - getPaddingBottom() - getPaddingTop())
                : 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see unnamed.ComponentPanelListener#onComponentChanged(com.dorrarex.kts.gui.mainwindow.ComponentControl,
     * boolean)
     */
    @Override
    public final void onComponentChanged(ComponentControl component, boolean expanded) {
        slideControlHeight = component.getDetailPanelHeight();
        slidingFromBottom = expanded;
        scrollOffset = 0;
        if (expanded) {
            // Example: freeLayout bottom 900, content height 1000 and panel height 300 give 200,
            // so sliding is turned on.
            slideStartOffset = freeLayout.getBottom() - getContentHeight() + slideControlHeight;
        } else {
            // Needs the last slot to be filled.
            ComponentControl apComponent = components[components.length - 1];
            slideStartOffset = apComponent.getBottom() + slideControlHeight - freeLayout.getTop();
        }
        // A result of zero or less means no slide, so dispatchDraw leaves freeLayout where it is.
        slideActive = (slideStartOffset > 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see unnamed.ComponentPanelListener#onAnimationFinished()
     */
    @Override
    public final void onAnimationFinished() {
        // Stops dispatchDraw from shifting freeLayout.
        slideActive = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see unnamed.ComponentPanelListener#onScrolled(int)
     */
    @Override
    public final void onScrolled(int y) {
        // dispatchDraw compares this value with getScrollY() before it pins freeLayout to the
        // bottom.
        scrollOffset = y;
    }
}
