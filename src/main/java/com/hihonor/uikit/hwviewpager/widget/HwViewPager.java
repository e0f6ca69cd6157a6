/*
 * Pages horizontally through adapter pages. populate keeps ItemInfo records for the current page
 * and its neighbours, each with an offset in page widths, and layout, scrolling and touch all
 * convert between offsets and pixels through getClientWidth. Every page change goes through
 * setCurrentItemInternal, which clamps the index, repopulates and then either leaves the scroll to
 * the first layout or calls scrollToItem. scrollToItem jumps, or starts a Scroller settle that
 * settleStep drives frame by frame. Drags move the scroll directly, and on release
 * determineTargetPage picks the page to settle on. All moves pass through handleOffsetChange, so
 * listeners always get onPageScrolled.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import androidx.core.view.WindowInsetsCompat;
import input.ScrollEventDispatcher;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Horizontal pager: its pages come from a PagerAdapterBase, the current page and its neighbours
 * are kept as children, and a drag, fling, wheel or setCurrentItem moves between them. Scroll
 * state is 0 idle, 1 dragging, 2 settling.
 */
public class HwViewPager extends ViewGroup {
    static final int[] ATTRS = {android.R.attr.layout_gravity};

    /**
     * Used to sort items after populate adds records. determineTargetPage takes the first and last
     * entries as the bounds of the kept pages.
     */
    private static final Comparator<ItemInfo> COMPARATOR = new ItemInfoComparator();

    /**
     * Upper bound in ms on any settle scroll, however far or slow it is.
     */
    private static final int MAX_SETTLE_DURATION = 600;

    /**
     * Records of the instantiated pages: at most currentItem and its two neighbours.
     */
    private final ArrayList<ItemInfo> items = new ArrayList<>();

    private final ArrayList<PageChangeListener> listeners = new ArrayList<>();

    private final Scroller scroller;

    /**
     * Posted by handleScrollOffset, so the end-of-settle work runs on a later turn of the loop.
     */
    private final Runnable endScrollRunnable = new PostScrollRunnable(this);

    /**
     * A single settle frame. It reposts itself each animation frame while the scroller runs.
     */
    private final Runnable settleFrame = this::settleStep;

    /**
     * Handles wheel and other generic motion before the default handling.
     */
    private final ScrollEventDispatcher scrollDispatcher;

    /**
     * Paging touch slop: a drag starts only beyond it, and a fling must also exceed it.
     */
    private final int touchSlop;

    private final int minFlingVelocity;

    private final int maxFlingVelocity;

    PagerAdapterBase adapter;

    /**
     * Index of the selected page. setCurrentItemInternal and dataSetChanged clamp it into range.
     */
    int currentItem;

    boolean loopEnabled;

    /**
     * Changed only through setScrollState, so listeners hear every transition.
     */
    int scrollState;

    boolean smoothScrollEnabled = true;

    /**
     * Created once and registered with each adapter in setAdapter.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver(this);

    private VelocityTracker velocityTracker;

    /**
     * True while the pager owns the gesture; onInterceptTouchEvent returns it to take events from
     * children.
     */
    private boolean isBeingDragged;

    /**
     * True until the first layout that has a width. Until then, page changes only request layout.
     */
    private boolean firstLayout = true;

    /**
     * Page taken from saved state while no adapter was set; -1 when there is none.
     */
    private int restoredItem = -1;

    /**
     * Where the gesture began; the slop and the drag direction are measured from here.
     */
    private float initialMotionX;

    private float initialMotionY;

    /**
     * The last x that performDrag consumed. Each move scrolls by the difference from it.
     */
    private float lastMotionX;

    /**
     * Furthest scroll offset, in page widths: the last page at the left edge.
     */
    private float lastOffset;

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Settle scrolls follow ScrollInterpolator's curve instead of the Scroller default.
        scroller = new Scroller(context, new ScrollInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scrollDispatcher = new ScrollEventDispatcher(context);
        scrollDispatcher.setSingleAxisListener(new FlingDirectionListener(this));
        setAccessibilityDelegate(new PagerAccessibilityDelegate(this));
        WindowInsetsListener insetsListener = new WindowInsetsListener(this);
        // The listener works on WindowInsetsCompat, so platform insets are wrapped on the way in
        // and unwrapped on the way out.
        setOnApplyWindowInsetsListener((view, insets) ->
                insetsListener.onApplyWindowInsets(view, WindowInsetsCompat.toWindowInsetsCompat(insets)).toWindowInsets());
    }

    /**
     * Static access to the adapter for helper classes in the package.
     */
    static PagerAdapterBase adapterOf(HwViewPager pager) {
        return pager.adapter;
    }

    /**
     * Jumps without animation to the padded position of a real loop page (real page r sits at
     * padded position r + 2).
     */
    static void jumpToPosition(HwViewPager pager, int realPosition) {
        // Real page 0 goes to position 2. always = true forces the move even when that page is
        // already current, and no animation runs.
        pager.setCurrentItemInternal(realPosition + 2, false, true, 0);
    }

    /**
     * Scrolls to an offset in pixels and reports it to the listeners.
     */
    static void handleOffsetChange(HwViewPager pager, float offset) {
        // The cast truncates, so 123.8 becomes 123. The view and the listeners get the same whole
        // pixel.
        pager.scrollTo((int) offset, pager.getScrollY());
        pager.pageScrolled((int) offset);
    }

    /**
     * Ends a settle scroll at its final offset; the idle state follows on the next loop.
     */
    static void handleScrollOffset(HwViewPager pager, float offset) {
        // Stopping the scroller first means no further settle frame moves the page.
        pager.scroller.abortAnimation();
        handleOffsetChange(pager, offset);
        pager.post(pager.endScrollRunnable);
    }

    public void setAdapter(PagerAdapterBase pagerAdapter) {
        adapter = pagerAdapter;
        adapter.registerDataSetObserver(observer);
        // A position restored before any adapter existed is used once here, then cleared.
        if (restoredItem >= 0) {
            currentItem = restoredItem;
            restoredItem = -1;
        }
        // Instantiates the pages around currentItem; the layout that is requested afterwards
        // places them.
        populate();
        requestLayout();
    }

    public void addOnPageChangeListener(PageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Scrolls smoothly unless smoothScrollEnabled is off (accessibility turns it off to jump).
     */
    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, smoothScrollEnabled, false, 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }

    void nextPage() {
        // Always animates, whatever smoothScrollEnabled says; an index past the end is clamped in
        // setCurrentItemInternal.
        setCurrentItem(currentItem + 1, true);
    }

    void prevPage() {
        setCurrentItem(currentItem - 1, true);
    }

    /**
     * This pager pages horizontally only.
     */
    boolean isHorizontal() {
        return true;
    }

    void dataSetChanged() {
        // Clamps into 0 to count - 1: with 3 pages, 5 becomes 2. With 0 pages the min gives -1 and
        // the max lifts it to 0.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        populate();
        requestLayout();
    }

    void setScrollState(int state) {
        // A repeated state is dropped, so listeners see each transition once.
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPageScrollStateChanged(state);
        }
    }

    /**
     * Keeps pages currentItem-1 to currentItem+1 instantiated, destroys the others and lays the
     * pages side by side by their width factors.
     */
    void populate() {
        // Nothing is done until an adapter is set.
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // The kept window: with 5 pages, currentItem 0 keeps 0 and 1, and currentItem 4 keeps 3
        // and 4.
        int start = Math.max(0, currentItem - 1);
        int end = Math.min(count - 1, currentItem + 1);
        // startUpdate and finishUpdate bracket every instantiate, destroy and primary-item call of
        // this pass.
        adapter.startUpdate(this);
        // Walks backwards, so removing an entry does not skip the one after it.
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo ii = items.get(i);
            if (ii.position < start || ii.position > end) {
                items.remove(i);
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            // Records already present are kept, so a page is never instantiated twice.
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = adapter.instantiateItem(pos, this);
                // The fraction of the client width this page takes.
                ii.widthFactor = adapter.getPageWidth(pos);
                items.add(ii);
            }
        }
        Collections.sort(items, COMPARATOR);
        float offset = 0.0f;
        // Offsets run over every page, kept or not, so each offset is the sum of the widths before
        // it: widths 1, 0.5 and 1 give 0, 1 and 1.5.
        for (int pos = 0; pos < count; pos++) {
            ItemInfo ii = infoForPosition(pos);
            if (ii != null) {
                ii.offset = offset;
            }
            offset += adapter.getPageWidth(pos);
        }
        // Total width minus one screen: 2.5 - 1 = 1.5 for those widths. Pages narrower than a
        // screen in total give 0.
        lastOffset = Math.max(0.0f, offset - 1.0f);
        ItemInfo current = infoForPosition(currentItem);
        // The current page's object, or null when it has no record.
        adapter.setPrimaryItem(this, currentItem, current != null ? current.object : null);
        adapter.finishUpdate(this);
        // Copies each width factor onto its child's layout params for onMeasure. A child that
        // matches no kept record keeps its old factor.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (ii != null) {
                ((PagerLayoutParams) child.getLayoutParams()).widthFactor = ii.widthFactor;
            }
        }
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        // With no adapter or no pages the call is ignored.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        // Unless forced, choosing the current page again is ignored once pages exist. always =
        // true lets a released drag settle back onto the same page.
        if (!always && currentItem == item && !items.isEmpty()) {
            return;
        }
        // With 4 pages, -2 becomes 0 and 9 becomes 3.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        // onPageSelected is sent only when the index really changes.
        boolean dispatchSelected = currentItem != item;
        currentItem = item;
        populate();
        // Before a sized layout there is no width to turn the offset into pixels.
        if (firstLayout) {
            // The first layout scrolls to the item.
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            requestLayout();
            return;
        }
        scrollToItem(item, smoothScroll, velocity, dispatchSelected);
    }

    private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
        ItemInfo ii = infoForPosition(item);
        // Page offset to pixels: offset 1.5 at width 720 gives 1080. A page without a record goes
        // to 0.
        int destX = ii != null ? (int) (getClientWidth() * ii.offset) : 0;
        // With no width yet, the smooth path is skipped and the pager jumps.
        if (smoothScroll && getClientWidth() > 0) {
            smoothScrollTo(destX, velocity);
            // On the smooth path selection is sent once the settle has begun, with the state
            // already 2; on the jump path it is sent before the position changes.
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            return;
        }
        if (dispatchSelected) {
            dispatchOnPageSelected(item);
        }
        // Drops any settle in flight, moves in one step and reports idle.
        scroller.abortAnimation();
        handleOffsetChange(this, destX);
        setScrollState(0);
    }

    private void smoothScrollTo(int destX, int velocity) {
        int startX = getScrollX();
        int dx = destX - startX;
        // Already at the target: stop, refresh the pages and go idle without animating.
        if (dx == 0) {
            scroller.abortAnimation();
            populate();
            setScrollState(0);
            return;
        }
        setScrollState(2);
        int width = getClientWidth();
        // A fling settles in about four times the time the velocity needs for the distance;
        // otherwise the time grows with the distance in pages.
        int duration = Math.abs(velocity) > 0
                ? 4 * Math.round(1000.0f * Math.abs(dx) / Math.abs(velocity))
                : (int) ((1.0f + (float) Math.abs(dx) / width) * 100.0f);
        // With velocity 2000 px/s over 600 px the duration is 4 * 300 = 1200, capped to 600. With
        // no velocity, 360 px at width 720 gives (1 + 0.5) * 100 = 150 ms.
        scroller.startScroll(startX, getScrollY(), dx, 0, Math.min(duration, MAX_SETTLE_DURATION));
        // Removing the callback first keeps a single frame chain when a settle restarts.
        removeCallbacks(settleFrame);
        postOnAnimation(settleFrame);
    }

    /**
     * One animation frame of a settle scroll.
     */
    private void settleStep() {
        // computeScrollOffset moves the scroller to the current time; each frame scrolls there and
        // posts the next.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            handleOffsetChange(this, scroller.getCurrX());
            postOnAnimation(settleFrame);
        } else if (scrollState == 2) {
            handleScrollOffset(this, scroller.getFinalX());
        }
    }

    /**
     * Reports the page at the left edge, the fraction of it scrolled past and that in pixels.
     */
    private void pageScrolled(int scrollX) {
        int width = getClientWidth();
        ItemInfo ii = infoForCurrentScrollPosition();
        // With no pages or no width there is nothing to report.
        if (ii == null || width == 0) {
            return;
        }
        // Scroll 1080 at width 720 is 1.5 page widths. With the left page at offset 1 and factor
        // 1, that is 0.5 of it, or 360 pixels.
        float pageOffset = ((float) scrollX / width - ii.offset) / ii.widthFactor;
        int offsetPixels = (int) (pageOffset * width);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPageScrolled(pageOffset, ii.position, offsetPixels);
        }
    }

    private void dispatchOnPageSelected(int position) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPageSelected(position);
        }
    }

    private ItemInfo infoForCurrentScrollPosition() {
        int width = getClientWidth();
        float scrollOffset = width > 0 ? (float) getScrollX() / width : 0.0f;
        ItemInfo found = null;
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            // With items in ascending offset order, the last record at or before the scroll offset
            // wins, which is the page at the left edge. The 1e-4 tolerance absorbs float rounding.
            // If none qualifies, the first record is kept.
            if (found == null || ii.offset <= scrollOffset + 1.0E-4f) {
                found = ii;
            }
        }
        return found;
    }

    private ItemInfo infoForPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).position == position) {
                return items.get(i);
            }
        }
        // Null when the page at that position is not instantiated.
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (int i = 0; i < items.size(); i++) {
            // Matches through the adapter's view-to-object test, checking the kept records one by
            // one.
            if (adapter.isViewFromObject(child, items.get(i).object)) {
                return items.get(i);
            }
        }
        return null;
    }

    private int getClientWidth() {
        // The width inside the horizontal padding; 0 before the first measure.
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers; the children do not affect it.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getClientWidth();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
                // Each page is sized exactly: width times its factor, so 720 * 0.5 = 360, by the
                // full inner height.
                child.measure(MeasureSpec.makeMeasureSpec((int) (width * lp.widthFactor), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // When the width changes after the first layout, the scroll is re-anchored on the current
        // page at the new width, and any settle is dropped. A change of height alone is ignored.
        if (w != oldw && !firstLayout) {
            ItemInfo ii = infoForPosition(currentItem);
            scroller.abortAnimation();
            scrollTo(ii != null ? (int) (ii.offset * getClientWidth()) : 0, getScrollY());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getClientWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (child.getVisibility() != GONE && ii != null) {
                // Pages sit at offset times width from the left padding; offset 1 at width 720
                // starts at 720.
                int left = getPaddingLeft() + (int) (width * ii.offset);
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
        // The first layout that has a width makes the pending scroll, without animation and
        // without a selection event.
        if (firstLayout && width > 0) {
            firstLayout = false;
            scrollToItem(currentItem, false, 0, false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            initialMotionX = lastMotionX = ev.getX();
            initialMotionY = ev.getY();
            // A touch during a settle scroll catches the page.
            isBeingDragged = scrollState == 2;
            if (isBeingDragged) {
                scroller.abortAnimation();
                setScrollState(1);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A move can start a drag here, and from then on this method returns true to take the
            // rest of the gesture from the child.
            startDragIfSlopPassed(ev);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isBeingDragged = false;
        }
        // Velocity is tracked here too, so a fling that began over a child is measured from its
        // first event.
        trackVelocity(ev);
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without pages, touches are not consumed; otherwise every event returns true so the
        // gesture stays with the pager.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any settle in progress.
                scroller.abortAnimation();
                initialMotionX = lastMotionX = ev.getX();
                initialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    startDragIfSlopPassed(ev);
                }
                if (isBeingDragged) {
                    performDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    // Velocity in px per second, capped at the maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    ItemInfo ii = infoForCurrentScrollPosition();
                    float pageOffset = ((float) getScrollX() / getClientWidth() - ii.offset) / ii.widthFactor;
                    int target = determineTargetPage(ii.position, pageOffset, velocity,
                            (int) (ev.getX() - initialMotionX));
                    // always = true, so a release over the current page still settles back onto
                    // it.
                    setCurrentItemInternal(target, true, true, velocity);
                }
                // Recycles the tracker; the next gesture obtains a new one.
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    // A cancelled drag settles back to the current page without a selection event.
                    scrollToItem(currentItem, true, 0, false);
                }
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The dispatcher comes first; only motion it leaves unhandled reaches the default
        // handling.
        return scrollDispatcher.dispatchGenericMotion(event) || super.onGenericMotionEvent(event);
    }

    private void startDragIfSlopPassed(MotionEvent ev) {
        float xDiff = Math.abs(ev.getX() - initialMotionX);
        float yDiff = Math.abs(ev.getY() - initialMotionY);
        // The horizontal move must pass the slop and be more than twice the vertical one. dx 30
        // with dy 14 starts a drag; dx 30 with dy 16 does not.
        if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
            isBeingDragged = true;
            if (getParent() != null) {
                // Stops ancestors from intercepting the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(1);
            // Sets the last x to the slop edge, so the page does not jump by the slop. Start 100,
            // slop 24 and finger at 130 give 124, and the first drag moves 6 px.
            lastMotionX = ev.getX() - initialMotionX > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop;
        }
    }

    private void performDrag(float x) {
        // A finger moving left raises the scroll: 10 px left adds 10.
        float scrollX = getScrollX() + lastMotionX - x;
        lastMotionX = x;
        // Clamped between the first page and lastOffset widths, so a drag never overscrolls.
        scrollX = Math.max(0.0f, Math.min(scrollX, getClientWidth() * lastOffset));
        handleOffsetChange(this, scrollX);
    }

    /**
     * A fling goes to the page it points at; a slow release goes on past 60% of the next page
     * (40% when going back).
     */
    private int determineTargetPage(int page, float pageOffset, int velocity, int deltaX) {
        int target;
        // A fling needs both a distance beyond the slop and a speed beyond the minimum. A positive
        // velocity, the finger moving right, keeps the page at the left edge; a negative one goes
        // to the next page.
        if (Math.abs(deltaX) > touchSlop && Math.abs(velocity) > minFlingVelocity) {
            target = velocity > 0 ? page : page + 1;
        } else {
            // Going forward, offset 0.55 + 0.4 = 0.95 stays on the page and 0.65 reaches the next.
            // Going back, 0.45 + 0.6 = 1.05 moves on to page + 1, the current page.
            target = page + (int) (pageOffset + (page >= currentItem ? 0.4f : 0.6f));
        }
        // Clamped to the first and last kept records, so items must not be empty here.
        return Math.max(items.get(0).position, Math.min(target, items.get(items.size() - 1).position));
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            // Obtained lazily from the pool; endDrag gives it back.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void endDrag() {
        isBeingDragged = false;
        if (velocityTracker != null) {
            // Set to null after recycling, since a recycled tracker must not be used again.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (adapter == null) {
            return false;
        }
        if (direction < 0) {
            // Scrolling left is possible whenever the scroll is past 0, and right until lastOffset
            // widths. Direction 0 gives false.
            return getScrollX() > 0;
        }
        return direction > 0 && getScrollX() < (int) (getClientWidth() * lastOffset);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves the current page and loop flag around the superclass state, which is wrapped in a
        // PagerBaseState.
        return new PagerSavedState(new PagerBaseState(super.onSaveInstanceState()), currentItem, loopEnabled);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State of any other type goes straight to the superclass.
        if (!(state instanceof PagerSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        PagerSavedState savedState = (PagerSavedState) state;
        // Unwraps both layers, so View gets back exactly the state it saved.
        super.onRestoreInstanceState(((PagerBaseState) savedState.superState).getSuperState());
        if (adapter != null) {
            // With an adapter the pager jumps at once; otherwise setAdapter applies the position
            // later.
            setCurrentItemInternal(savedState.position, false, true, 0);
        } else {
            restoredItem = savedState.position;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children always get PagerLayoutParams, which onMeasure casts to read the width factor.
        return new PagerLayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Builds fresh params; nothing is copied from p.
        return new PagerLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params are replaced through generateLayoutParams, so the cast in onMeasure
        // holds.
        return p instanceof PagerLayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PagerLayoutParams(getContext(), attrs);
    }
}
