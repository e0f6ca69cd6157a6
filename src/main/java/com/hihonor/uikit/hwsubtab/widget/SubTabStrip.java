/*
 * A horizontal sub-tab bar that inflates either a fixed or an animated tab layout depending on
 * `mode`, and keeps one `SubTabView` per tab inside a `TabRow` that sits in a scroll container.
 * The three select methods update the typefaces and selected flags, shift `selectedTab` into
 * `previousTab`, and in mode 1 animate the container's scroll. `onPageScrolled` lets a pager drag
 * blend colors and text sizes between two tabs. `onMeasure` forces the bar height, and in mode 0
 * it widens narrow tabs evenly to fill half the width. Window visibility drives the drawing
 * effect, and the first selected tab turns on color enhancement.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.compass.R;
import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import colorenhance.ColorEnhanceable;
import colorenhance.ColorEnhancer;
import effect.DrawHelper;
import haptic.HapticHelper;
import input.UnhandledKeyHandler;
import insets.InsetsHelper;
import logging.SwitchLogger;
import scroll.ScrollListener;
import app.subtab.SubTab;
import theme.ThemeContextWrapper;

/**
 * Strip that holds the sub tab views.
 */
public class SubTabStrip extends LinearLayout implements ColorEnhanceable {
    /**
     * Enhancer mode for the normal UI; `addTab` swaps in the night value when the configuration's
     * night bits say night mode.
     */
    private static final int NORMAL_MODE_CE = 100;
    private static final int NORMAL_MODE_CE_NIGHT_MODE = 104;

    /**
     * Layout mode read from the style: 1 inflates the animated layout and enables scroll animation
     * and drag interpolation, and any other value uses the fixed layout.
     */
    int mode;

    private final InsetsHelper insetsHelper;

    /**
     * Starts true, is cleared when the first selected tab is added, and is set true again only
     * when color enhancement is supported; `enableChildColorEnhance` reads it as a gate.
     */
    private boolean initializing = true;

    TabRow tabStrip;

    protected HwSubTabViewContainer scrollContainer;

    private ColorEnhancer initColorEnhancer;

    private ColorEnhancer activeColorEnhancer;

    private int enhanceMode = NORMAL_MODE_CE;

    private int selectedTextSize;

    int normalTextSize;

    boolean clickEnabled;

    private int tabPadding;

    private int tabPaddingDefault;

    int itemPaddingStart;

    int itemPaddingEnd;

    int selectedTextColor;

    private TabClickListener tabClickListener;

    private Context hostContext;

    private SubTab selectedTab;

    private SubTab previousTab;

    private ValueAnimator indicatorAnimator;

    private Typeface selectedTypeface;

    private Typeface normalTypeface;

    private ArgbEvaluator colorEvaluator;

    /**
     * Set by `onConfigurationChanged` and consumed by the next `onLayout`, which re-syncs the
     * scroll position to the selected tab.
     */
    private boolean configChanged = false;

    /**
     * When set together with `childColorEnhanced`, the next posted color update re-applies child
     * enhancement and then clears this flag.
     */
    boolean pendingColorEnhance = false;

    boolean childColorEnhanced = false;

    ScrollListener scrollListener;

    private boolean topTabStyle = false;

    int indicatorBaseColor;

    /**
     * Opaque black is the default here, and `onWindowVisibilityChanged` treats that value as
     * meaning no custom effect color was given.
     */
    private int indicatorColor;

    int indicatorRadius;

    private DrawHelper drawHelper = DrawHelper.getInstance();

    private int indicatorGravity;

    private UnhandledKeyHandler keyHelper;

    int tabSpacing;

    int tabBarHeight;

    ColorStateList textColor;

    /**
     * While true, `selectTab` and `selectTabWithoutCallback` return at once; `setSelectionLocked`
     * only changes it when `mode` is not 0.
     */
    private boolean selectionLocked;

    int tabMinPadding;

    int unselectedColor;

    private boolean hapticEnabled;

    private int hapticConstant;

    /**
     * SubTabStrip
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public SubTabStrip(Context context, AttributeSet attrs) {
        // The context is wrapped with the sub-tab theme before `super`, so every later
        // `getContext()` lookup resolves against that theme.
        super(ThemeContextWrapper.wrap(context, R.attr.hwSubTabBarStyle, R.style.HwSubTabTheme),
            attrs, R.attr.hwSubTabBarStyle);
        clickEnabled = true;
        indicatorColor = 0xFF000000;
        indicatorGravity = 4;
        hapticConstant = 20;
        keyHelper = null;

        // This array uses the theme style as its default, while `ta` below uses `HwSubTabStyle`,
        // so the same attribute can fall back to different values in each.
        TypedArray attrsBase = getContext().obtainStyledAttributes(attrs, R.styleable.HwSubTabWidget,
            R.attr.hwSubTabBarStyle, R.style.HwSubTabTheme);
        indicatorBaseColor = attrsBase.getColor(R.styleable.HwSubTabWidget_hwSubTabIndicatorBaseColor, 0x0DFFFFFF);
        indicatorRadius = (int) attrsBase.getDimension(R.styleable.HwSubTabWidget_hwSubTabIndicatorRadius, 8.0F);
        unselectedColor = attrsBase.getColor(R.styleable.HwSubTabWidget_hwSubTabUnselectedColor, 0x14000000);
        hostContext = getContext();
        insetsHelper = new InsetsHelper(this);
        insetsHelper.loadAttributes(hostContext, attrs);
        setOrientation(HORIZONTAL);
        TypedArray ta = hostContext.obtainStyledAttributes(attrs, R.styleable.HwSubTabWidget,
                R.attr.hwSubTabBarStyle, R.style.HwSubTabStyle);
        // Only the explicit style attribute on the XML tag is checked; a style that comes only
        // from the theme leaves `topTabStyle` false.
        if (attrs != null) {
            final int id = attrs.getStyleAttribute();
            topTabStyle = id == R.style.HwSubTabStyle_Top
                || id == R.style.HwSubTabStyle_Top_Translucent;
        }
        mode = ta.getInt(R.styleable.HwSubTabWidget_hwSubTabMode, 0);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view;
            Resources resource;
            int resId;
            // Mode 1 inflates the animated layout and takes its fallback text size from the body
            // dimension; every other mode uses the fixed layout and its own size.
            if (mode == 1) {
                view = inflater.inflate(R.layout.sub_tab_animated_tabs, this, true);
                resource = getResources();
                resId = R.dimen.text_size_body;
            } else {
                view = inflater.inflate(R.layout.sub_tab_fixed_tabs, this, true);
                resource = getResources();
                resId = R.dimen.sub_tab_text_size_fixed;
            }
            // The text size from the XML attribute wins, and the resource chosen above is used
            // only when that attribute is absent.
            normalTextSize = ta.getDimensionPixelSize(R.styleable.HwSubTabWidget_hwSubTabTextSize,
                    resource.getDimensionPixelSize(resId));
            selectedTextSize = ta.getDimensionPixelSize(R.styleable.HwSubTabWidget_hwSubTabSelectedTextSize,
                    getResources().getDimensionPixelSize(R.dimen.sub_tab_text_size_selected));
            scrollContainer = view.findViewById(R.id.sub_tab_container);
            ImageView image = view.findViewById(R.id.sub_tab_image);
            tabStrip = scrollContainer.getTabStrip();
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.sub_tab_indicator_height));
            final int defaultIndicatorWidth = getResources()
                    .getDimensionPixelOffset(R.dimen.sub_tab_indicator_width);
            tabStrip.setIndicatorWidth(ta.getDimensionPixelOffset(R.styleable.HwSubTabWidget_hwSubTabIndicatorWidth,
                    defaultIndicatorWidth));
            selectedTextColor = ta.getColor(R.styleable.HwSubTabWidget_hwSubTabSelectedTextColor,
                    hostContext.getColor(R.color.sub_tab_selected_text));
            tabPadding = ta.getDimensionPixelOffset(R.styleable.HwSubTabWidget_hwSubTabPadding,
                    getResources().getDimensionPixelOffset(R.dimen.sub_tab_padding));
            tabPaddingDefault = ta.getDimensionPixelOffset(R.styleable.HwSubTabWidget_hwSubTabItemPadding,
                getResources().getDimensionPixelOffset(R.dimen.sub_tab_item_padding));
            // The start and end item paddings each fall back to the shared item padding when they
            // are not set on their own.
            itemPaddingStart = ta.getDimensionPixelOffset(R.styleable.HwSubTabWidget_hwSubTabItemPaddingStart,
                    tabPaddingDefault);
            itemPaddingEnd = ta.getDimensionPixelOffset(R.styleable.HwSubTabWidget_hwSubTabItemPaddingEnd,
                    tabPaddingDefault);
            tabSpacing = ta.getDimensionPixelOffset(R.styleable.HwSubTabWidget_hwSubTabSpacing, 0);
            textColor = ta.getColorStateList(R.styleable.HwSubTabWidget_hwSubTabTextColor);
            indicatorGravity = ta.getInteger(R.styleable.HwSubTabWidget_hwSubTabIndicatorGravity, 4);
            indicatorColor = ta.getColor(R.styleable.HwSubTabWidget_hwSubTabIndicatorColor, 0xFF000000);
            tabMinPadding = ta.getDimensionPixelOffset(R.styleable.HwSubTabWidget_hwSubTabMinPadding,
                getResources().getDimensionPixelOffset(R.dimen.sub_tab_min_padding));
            hapticEnabled = ta.getBoolean(R.styleable.HwSubTabWidget_hwSubTabHapticEnabled, true);
        }
        ta.recycle();

        final int[] paramIds = {android.R.attr.layout_height};
        // `layout_height` is read in a separate array so the bar can force that exact height in
        // `onMeasure`.
        TypedArray param = hostContext.obtainStyledAttributes(attrs, paramIds);
        int defaultHeight = getResources().getDimensionPixelOffset(R.dimen.sub_tab_bar_height);
        try {
            tabBarHeight = param.getDimensionPixelOffset(0, defaultHeight);
        } catch (UnsupportedOperationException e) {
            tabBarHeight = defaultHeight;
        } finally {
            param.recycle();
        }

        selectedTypeface = Typeface.create("HnChinese-demibold", Typeface.NORMAL);
        normalTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        // The indicator is first given the selected text color; a custom indicator color is
        // applied later through the draw helper.
        tabStrip.setIndicatorColor(selectedTextColor);
        scrollContainer.setTabPadding(tabPadding);
        scrollContainer.setMode(mode);
        keyHelper = createKeyHelper();
        colorEvaluator = new ArgbEvaluator();
        attrsBase.recycle();
    }

    /**
     * Walks every child and gives only the tab at `selectedIndex` the selected typeface and
     * selected state; passing -1 deselects all of them.
     */
    private void updateSelectedState(final int selectedIndex) {
        final int childCount = tabStrip.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final SubTabView child = getTabViewAt(i);
            boolean childSelected = (i == selectedIndex);
            if (child != null) {
                child.setTypeface(childSelected ? selectedTypeface : normalTypeface);
                child.setSelected(childSelected);
            }
        }
    }

    /**
     * Cross-fades two tabs during a drag. `from` moves from its selected color to its default, and
     * `to` moves from its default to its selected color. For example, at offset 0.25, `from` is
     * 75% of the way toward its selected color and `to` is 25% of the way. The colors are computed
     * now but applied in a posted runnable.
     */
    final void interpolateTabColors(float positionOffset, final SubTabView from, final SubTabView to) {
        ColorStateList colorFrom = from.getTabTextColor();
        ColorStateList colorTo = to.getTabTextColor();
        if (colorFrom != null && colorTo != null && colorEvaluator != null) {
            int selectedState = android.R.attr.state_selected;
            int[] stateSelected = {selectedState};

            int defaultFrom = colorFrom.getDefaultColor();
            final int selectedFromColor = colorFrom.getColorForState(stateSelected, defaultFrom);
            int defaultTo = colorTo.getDefaultColor();
            final int selectedToColor = colorTo.getColorForState(stateSelected, defaultTo);

            // The evaluator runs from fraction 0 to 1, so at offset 0 `from` keeps its selected
            // color and at offset 1 it reaches its default.
            final int evaluatedFromColor = (Integer) colorEvaluator.evaluate(positionOffset, selectedFromColor,
                defaultFrom);
            final int evaluatedToColor = (Integer) colorEvaluator.evaluate(positionOffset, defaultTo,
                selectedToColor);
            // Text colors are set on the next loop pass, and a pending child enhancement is
            // re-applied after them so the new colors get enhanced.
            post(() -> {
                from.setTextColor(evaluatedFromColor);
                to.setTextColor(evaluatedToColor);
                if (pendingColorEnhance && childColorEnhanced) {
                    SwitchLogger.log("HwSubTabWidget", "setTabColorInner doChildColorEnhance");
                    enableChildColorEnhance(true);
                    pendingColorEnhance = false;
                }
            });
        }
    }

    /**
     * Moves text size linearly between the two tabs. With a selected size of 20 px, a normal size
     * of 16 px and an offset of 0.5, the difference is 2, so both views end up at 18 px.
     */
    static void interpolateTextSizes(SubTabStrip subTabStrip, final float positionOffset, final SubTabView currentView,
        final SubTabView nextView) {
        float fromTextSizeDiff = (subTabStrip.selectedTextSize - subTabStrip.normalTextSize) * positionOffset;
        subTabStrip.post(() -> {
            currentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTabStrip.selectedTextSize - fromTextSizeDiff);
            nextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTabStrip.normalTextSize + fromTextSizeDiff);
        });
    }

    /**
     * Puts the previously selected tab back to its default color and normal size, undoing sizes or
     * colors left over from an animation or a drag.
     */
    private void resetSelectedTextSize() {
        if (previousTab == null) {
            return;
        }
        final SubTabView selectedTabView = getTabViewAt(previousTab.getPosition());
        if (selectedTabView == null) {
            return;
        }
        final ColorStateList colorStateList = selectedTabView.getTabTextColor();
        if (colorStateList != null) {
            selectedTabView.setTextColor(colorStateList.getDefaultColor());
        }
        selectedTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
    }

    /**
     * Animates the container scroll from its current X to the target X over 300 ms, and the update
     * listener moves between the two tab views. It returns without animating if either view is
     * missing.
     */
    private void animateScrollToTab(SubTab toTab) {
        int fromIndex = selectedTab.getPosition();
        int toIndex = toTab.getPosition();
        final SubTabView fromView = getTabViewAt(fromIndex);
        SubTabView toView = getTabViewAt(toIndex);
        if (fromView == null || toView == null) {
            return;
        }
        // The old tab is reset before the new animation starts, so a partly blended tab from an
        // earlier transition does not stay enlarged.
        resetSelectedTextSize();
        int startX = scrollContainer.getScrollX();
        // The end X is computed before the animator is built, using the tab widths as they are
        // now.
        int endX = getTweenScrollStartX(fromIndex, toIndex);

        indicatorAnimator = ValueAnimator.ofInt(startX, endX);
        indicatorAnimator.setDuration(300L);
        Interpolator interpolator = AnimationUtils.loadInterpolator(hostContext, R.anim.sub_tab_scroll_tabs);
        indicatorAnimator.setInterpolator(interpolator);
        indicatorAnimator.addUpdateListener(new TabScrollUpdateListener(this, fromView, toView));
        indicatorAnimator.start();
        indicatorAnimator.addListener(new TabScrollEndListener(this));
    }

    /**
     * Computes the scroll X at which the target tab lines up, allowing for the width change when
     * tab text switches between the normal and selected sizes. Both widths are measured with a
     * plain `TextPaint` at the two sizes.
     */
    private int getTweenScrollStartX(int selectTabIndex, int dstTabIndex) {
        int startX;
        final TextView selectTextView = getTabViewAt(selectTabIndex);
        final TextView dstTextView = getTabViewAt(dstTabIndex);
        if (selectTextView == null || dstTextView == null) {
            startX = scrollContainer.getScrollX();
            return startX;
        }

        Paint normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Paint selectedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        normalPaint.setTextSize(normalTextSize);
        selectedPaint.setTextSize(selectedTextSize);
        String selectedText = selectTextView.getText().toString();
        String dstText = dstTextView.getText().toString();

        // The extra width of the font change is the target offset
        int selectedDeltaX = (int) (selectedPaint.measureText(selectedText) - normalPaint.measureText(selectedText));
        int dstDeltaX = (int) (selectedPaint.measureText(dstText) - normalPaint.measureText(dstText));

        // Margins on both sides of a tab plus the container's start offset
        int tweenStartX = tabPadding * 2 + scrollContainer.getStartOffset();
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            if (selectTabIndex < dstTabIndex) {
                // In RTL, the right edge of the target tab is lined up with the container width;
                // when moving backward, the selected tab's growth is also taken off.
                startX = dstTextView.getRight() + dstDeltaX + tweenStartX - scrollContainer.getWidth();
            } else {
                startX = dstTextView.getRight() + dstDeltaX + tweenStartX - (scrollContainer.getWidth()
                    + selectedDeltaX);
            }
        } else {
            // In LTR, a target left edge of 400 with a `selectedDeltaX` of 6, moving forward,
            // gives 400-6-28 = 366. The subtraction happens because the tab being left sits before
            // the target and shrinks by its extra width.
            startX = dstTextView.getLeft();
            startX = (selectTabIndex < dstTabIndex) ? startX - selectedDeltaX : startX;
            startX = startX - tweenStartX;
        }
        return startX;
    }

    protected final int getSelectedTextColor() {
        return selectedTextColor;
    }

    /**
     * Selects a tab and notifies its listener. The path can set the initial scroll, play a haptic
     * tap, animate the scroll, update the selected states and shift `selectedTab` into
     * `previousTab`. Selecting the current tab again does nothing except handle the transaction.
     */
    public final void selectTab(SubTab tab) {
        if (selectionLocked) {
            return;
        }
        // A fragment transaction is opened only when the host is a `FragmentActivity`, and it is
        // committed at the end only if something was added to it.
        FragmentTransaction ft = null;
        if (hostContext instanceof FragmentActivity) {
            ft = ((FragmentActivity)hostContext).getSupportFragmentManager().beginTransaction();
            ft.disallowAddToBackStack();
        }

        // When nothing valid is selected yet, the container jumps straight to the new tab's
        // position without animating.
        if ((selectedTab == null || selectedTab.getPosition() == -1) && tab != null && tab.getPosition() != -1) {
            scrollContainer.updateScrollPosition(0.0F, tab.getPosition());
        }

        if (selectedTab != tab) {
            if (isHapticFeedbackEnabled() && hapticEnabled) {
                boolean isPressed = false;
                if (tab != null) {
                    View tabView = getTabViewAt(tab.getPosition());
                    if (tabView != null) {
                        isPressed = tabView.isPressed();
                    }
                }
                // The haptic fires only when the tab view is pressed, so selections made from code
                // stay silent.
                if (isPressed) {
                    HapticHelper.performHaptic(this, hapticConstant);
                }
            }

            // The scroll animates only in mode 1 and only when a tab was already selected, because
            // the start point comes from `selectedTab`.
            if (selectedTab != null && tab != null && mode == 1) {
                animateScrollToTab(tab);
            }
            // The states are updated before `selectedTab` is replaced, and the listener is called
            // last, so it sees the new selection in place.
            updateSelectedState(tab != null ? tab.getPosition() : -1);
            previousTab = selectedTab;
            selectedTab = tab;

            if (tab != null && tab.getListener() != null) {
                selectedTab.getListener().onTabSelected(selectedTab);
            }
        }

        if (ft != null && !ft.isEmpty()) {
            ft.commit();
        }
    }

    /**
     * Same as `selectTab` but with no haptic, no fragment transaction and no listener call. `tab`
     * must not be null, because its position is read without a check.
     */
    public final void selectTabWithoutCallback(SubTab tab) {
        if (selectionLocked) {
            return;
        }
        if ((selectedTab == null || selectedTab.getPosition() == -1) && tab.getPosition() != -1) {
            scrollContainer.updateScrollPosition(0, tab.getPosition());
        }
        if (selectedTab != tab) {
            if (selectedTab != null && mode == 1) {
                animateScrollToTab(tab);
            }
            updateSelectedState(tab.getPosition());
            previousTab = selectedTab;
            selectedTab = tab;
        }
    }

    public final void setSelectionLocked(boolean selectionLocked) {
        if (mode == 0) {
            return;
        }
        this.selectionLocked = selectionLocked;
    }

    /**
     * Called from a pager drag. The container scroll always follows the drag. In mode 1, a nonzero
     * offset also cancels any running tab animation and blends color and size between the current
     * tab and its neighbor.
     */
    public final void onPageScrolled(float positionOffset, final int position) {
        scrollContainer.updateScrollPosition(positionOffset, position);
        if (mode == 1 && positionOffset != 0.0F) {
            if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
                indicatorAnimator.cancel();
                resetSelectedTextSize();
            }

            // A position at or past the selected one means the drag is heading forward (for
            // example, selected 2 at position 2 targets 3). A lower position means it is heading
            // back (position 1 targets 1).
            int indexOffset = position >= tabStrip.selectedPosition ? 1 : 0;
            final SubTabView currentView = getTabViewAt(tabStrip.selectedPosition);
            final SubTabView nextView = getTabViewAt(position + indexOffset);

            if (currentView == null || nextView == null) {
                return;
            }
            interpolateTabColors(positionOffset, currentView, nextView);
            interpolateTextSizes(this, positionOffset, currentView, nextView);
        }
    }

    /**
     * Selects by index and does nothing if there is no tab at that index. Only mode 1 goes through
     * `selectTab` with its animation and callback; in other modes just the field and the states
     * change, and `previousTab` is left as it was.
     */
    public final void selectTabAt(final int position) {
        final SubTab tab = getTabAt(position);
        if (tab == null) {
            return;
        }

        if (selectedTab == null || selectedTab.getPosition() == -1) {
            scrollContainer.updateScrollPosition(0, position);
        }

        if (mode == 1 && selectedTab != tab) {
            selectTab(tab);
        }
        // This runs after `selectTab` as well, so `selectedTab` and the child states always end up
        // matching `position`.
        selectedTab = tab;
        updateSelectedState(position);
    }

    /**
     * Applies or removes the color enhancement on the unselected tab views.
     *
     * @param enhance boolean
     */
    @Override
    public final void enableChildColorEnhance(boolean enhance) {
        // While the initial enhancer is in use and the children have not been enhanced yet, this
        // call is ignored.
        if (initializing && !childColorEnhanced) {
            return;
        }

        childColorEnhanced = enhance;
        // The enhancer is created lazily, reusing the one made in `addTab` when it exists.
        if (activeColorEnhancer == null) {
            final ColorEnhancer colorEnhancer = (initColorEnhancer != null) ? initColorEnhancer
                : new ColorEnhancer(enhanceMode, getContext(), this);
            activeColorEnhancer = colorEnhancer;
        }

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            SubTabView child = getTabViewAt(i);
            // The selected tab always has enhancement removed, and only unselected tabs follow
            // `enhance` and the top-tab style.
            if (child.isSelected()) {
                activeColorEnhancer.applyEnhance(child, false, false);
            } else {
                activeColorEnhancer.applyEnhance(child, enhance, topTabStyle);
            }
        }
    }

    /**
     * draw
     *
     * @param canvas canvas
     */
    @Override
    public final void draw(Canvas canvas) {
        // When the effect is on, the helper draws the effect and then only the children are drawn,
        // so the view's own background and `onDraw` are skipped.
        if (drawHelper.isEffectEnabled(this)) {
            drawHelper.drawEffect(canvas, this);
            super.dispatchDraw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Add tab
     *
     * @param tab tab to add
     * @param select this tab is select
     */
    public final void addTab(SubTab tab, boolean select) {
        // The strip is cast to `HwSubTabWidget` because the tab view and the click and layout
        // listeners are built against that type.
        HwSubTabWidget widget = (HwSubTabWidget) this;
        final SubTabView tabView = new SubTabView(widget, getContext(), tab);
        tabView.setFocusable(true);

        if (tabClickListener == null) {
            tabClickListener = new TabClickListener(widget);
        }

        tabView.setOnClickListener(tabClickListener);

        // Each tab wraps its content, fills the height and gets `tabPadding` as margins on both
        // sides.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabView.setLayoutParams(params);
        params.setMarginStart(tabPadding);
        params.setMarginEnd(tabPadding);
        tabStrip.addView(tabView, params);

        // In RTL, a layout listener is added for each tab so the scroll can be adjusted after the
        // strip lays out again.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            tabStrip.getViewTreeObserver().addOnGlobalLayoutListener(new RtlScrollLayoutListener(widget));
        }
        // A tab's position is its index in the strip, so tabs must be added in display order.
        final int newTabIndex = tabStrip.getChildCount() - 1;
        tab.setPosition(newTabIndex);
        if (select) {
            tab.select();
            tabView.setSelected(true);
            // Only mode 1 enlarges the selected tab's text; other modes keep it at the normal
            // size.
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mode == 1 ? selectedTextSize : normalTextSize);
            // initializing starts true, is cleared here and set back to true only when color
            // enhancement is supported. It stays true only while the initial enhancer is in use.
            if (initializing) {
                initializing = false;
                if (ColorEnhancer.isEnhanceSupported(getContext())) {
                    // Picks the night enhancer mode when the configuration reports night mode, and
                    // the normal one otherwise.
                    enhanceMode = (getContext().getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                        ? NORMAL_MODE_CE_NIGHT_MODE : NORMAL_MODE_CE;
                    if (initColorEnhancer == null) {
                        initColorEnhancer = new ColorEnhancer(enhanceMode, getContext(), this);
                    }
                    getBackground();
                    // The background is cleared before the initial enhancer is enabled.
                    setBackground(null);
                    initColorEnhancer.setEnhanceEnabled(true);
                    initializing = true;
                }
            }
        } else {
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        }
    }

    /**
     * Creates the key event handler.
     *
     * @return UnhandledKeyHandler
     */
    protected UnhandledKeyHandler createKeyHelper() {
        return new UnhandledKeyHandler();
    }

    /**
     * onApplyWindowInsets
     *
     * @param insets @see WindowInsets
     * @return WindowInsets
     */
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The insets are passed to the helper first and then to the default handling.
        insetsHelper.applyWindowInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach, the current padding is given to the insets helper as the base, and the key
        // handler is reset and bound to this view.
        insetsHelper.updatePadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        if (keyHelper != null) {
            keyHelper.reset();
            keyHelper.attach(this);
        }
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // No work is done here; the fix-up is deferred to `onLayout`, when the new sizes are
        // known.
        configChanged = true;
    }

    @Override
    protected final void onDetachedFromWindow() {
        if (keyHelper != null) {
            keyHelper.detach();
        }
        super.onDetachedFromWindow();
    }

    /**
     * onKeyDown
     *
     * @param keyCode int keyCode
     * @param event KeyEvent event
     * @return boolean
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key handler gets the event first, and the default handling runs only if it does not
        // consume it.
        if (keyHelper != null) {
            if (keyHelper.handleKey(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onKeyUp
     *
     * @param keyCode int keyCode
     * @param event KeyEvent event
     * @return boolean
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyHelper != null) {
            if (keyHelper.handleKey(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // After a configuration change, the scroll is re-aligned with offset 0 at the selected
        // tab, because tab widths may have changed.
        if (configChanged) {
            if (selectedTab != null && selectedTab.getPosition() != -1) {
                onPageScrolled(0.0F, selectedTab.getPosition());
            }
            configChanged = false;
        }
        insetsHelper.refresh();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar height is always forced to `tabBarHeight`, whatever the parent asks for.
        int tabBarHeightSpec = MeasureSpec.makeMeasureSpec(tabBarHeight, MeasureSpec.EXACTLY);
        final int childCount = tabStrip.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = tabStrip.getChildAt(i);
            final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // The width and padding of every tab are reset on each pass, so widths and padding
            // from a previous even-spread pass do not build up.
            if (layoutParams instanceof LayoutParams) {
                ((LinearLayout.LayoutParams)layoutParams).width = ViewGroup.LayoutParams.WRAP_CONTENT;
                child.setPadding(itemPaddingStart, child.getPaddingTop(), itemPaddingEnd, child.getPaddingBottom());
            }
        }
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int childSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, paddingHorizontal, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabStrip.measure(childSpec, tabBarHeightSpec);
        scrollContainer.measure(childSpec, tabBarHeightSpec);
        if (mode == 0) {
            // At this point the measured width still comes from the previous pass; on the very
            // first pass it is 0, so the spreading branch is skipped.
            int half = getMeasuredWidth() / 2;
            int stripTotalWidth = tabStrip.getMeasuredWidth();
            if (stripTotalWidth < half) {
                final int childNum = tabStrip.getChildCount();
                if (childNum <= 0) {
                    super.onMeasure(widthMeasureSpec, tabBarHeightSpec);
                    return;
                }
                // Tabs share half the width after the gaps. With half = 500, a tab padding of 8
                // and 3 tabs, the result is (500-16*2)/3 = 156.
                int averageWidth = (half - ((tabPadding + tabPadding) * (childNum - 1))) / childNum;

                for (int i = 0; i < childNum; i++) {
                    final View itemChild = tabStrip.getChildAt(i);
                    // If any tab is already wider than the average, the spreading is dropped and a
                    // plain measure is used.
                    if ((itemChild == null) || (itemChild.getMeasuredWidth() > averageWidth)) {
                        super.onMeasure(widthMeasureSpec, tabBarHeightSpec);
                        return;
                    }
                }

                for (int i = 0; i < childNum; i++) {
                    final View itemChild = tabStrip.getChildAt(i);
                    int childWidth = itemChild.getMeasuredWidth();
                    int childPadding = itemChild.getPaddingLeft();
                    if (childWidth < averageWidth) {
                        // Narrow tabs are centered with equal side padding. For example, with a
                        // width of 100, an average of 156 and a left padding of 12, each side gets
                        // 28+12 = 40. Top and bottom padding become 0.
                        int modifyPadding = ((averageWidth - childWidth) / 2) + childPadding;
                        itemChild.setPadding(modifyPadding, 0, modifyPadding, 0);
                    }
                    final ViewGroup.LayoutParams layoutParams = itemChild.getLayoutParams();
                    if (layoutParams instanceof LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layoutParams;
                        if (i == childNum - 1) {
                            // The last tab absorbs the rounding remainder. With half = 501 and an
                            // average of 156, it gets 501-(16+156)*2 = 157.
                            params.width = half - (tabPadding + tabPadding + averageWidth) * (childNum - 1);
                        } else {
                            params.width = averageWidth;
                        }
                    }
                }
            }
        }
        super.onMeasure(widthMeasureSpec, tabBarHeightSpec);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // For apps targeting API 18 or lower, only the default state handling is used.
        if (hostContext.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            super.onRestoreInstanceState(state);
            return;
        }
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        int savedIndex = savedState.position;
        // A saved index is restored only if it is still within the current tab count, so -1 or a
        // shorter tab list restores nothing.
        if (savedIndex >= 0 && savedIndex < tabStrip.getChildCount()) {
            SubTab savedTab = getTabAt(savedIndex);
            if (savedTab != null) {
                savedTab.select();
            }
            View savedView = getTabViewAt(savedIndex);
            if (savedView != null) {
                savedView.setSelected(true);
            }
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        if (hostContext.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return super.onSaveInstanceState();
        }

        int selectedIndex = -1;
        final int childCount = tabStrip.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            // The selected tab is found by identity; if none matches, -1 is saved.
            if (selectedTab == getTabAt(i)) {
                selectedIndex = i;
                break;
            }
        }

        Parcelable savedState = super.onSaveInstanceState();
        SavedState saveState = new SavedState(savedState);
        saveState.position = selectedIndex;

        return saveState;
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        // In RTL, the scroll is shifted by the width change so the content stays anchored to the
        // right edge. For example, growing by 100 px lowers `scrollX` by 100.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            int scrollX = scrollContainer.getScrollX();
            scrollContainer.scrollTo(scrollX - (w - oldWidth), getScrollY());
        }
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The draw effect is enabled only while the window is visible, and is otherwise disabled.
        if (visibility == View.VISIBLE) {
            drawHelper.setEffectType(this, indicatorGravity);
            drawHelper.enableEffect(this);

            // The effect color is overridden only when `indicatorColor` differs from its
            // opaque-black default.
            if (indicatorColor != 0xFF000000) {
                drawHelper.setEffectColor(this, indicatorColor);
            }
        } else {
            drawHelper.disableEffect(this);
        }
    }

    /**
     * Stores the flag only; the strip itself is not made clickable.
     *
     * @param clickable true or false
     */
    @Override
    public final void setClickable(boolean clickable) {
        clickEnabled = clickable;
    }

    /**
     * Set padding to super
     *
     * @param left left
     * @param top top
     * @param right right
     * @param bottom bottom
     */
    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left,top,right,bottom);
        // The insets helper stores this padding as its base, so that later insets are added to the
        // values set here.
        insetsHelper.updatePadding(left, top, right, bottom);
    }

    /**
     * Get tab mode
     *
     * @return tab mode
     */
    public final int getMode() {
        return mode;
    }

    /**
     * Get the tab at a specific index
     *
     * @param index index
     * @return SubTab
     */
    public final SubTab getTabAt(int index) {
        // Returns null for an index with no child or for a child that is not a `SubTabView`.
        final View sub = tabStrip.getChildAt(index);
        return (sub instanceof SubTabView) ? ((SubTabView) sub).getTab() : null;
    }

    /**
     * Get the tab view at a specific index
     *
     * @param index index
     * @return SubTabView
     */
    public final SubTabView getTabViewAt(int index) {
        final View sub = tabStrip.getChildAt(index);
        return (sub instanceof SubTabView) ? ((SubTabView) sub) : null;
    }

    /**
     * Get the number of tabs
     *
     * @return tab count
     */
    public final int getTabCount() {
        return tabStrip.getChildCount();
    }
}
