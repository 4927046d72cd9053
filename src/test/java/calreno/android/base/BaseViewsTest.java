/*
 * Builds each base-library widget inside a Robolectric activity or a plain FrameLayout, then
 * drives it with synthetic touches, scrolls, layout passes or looper time and checks the
 * positions, labels and visibility it ends with. JUnit makes a new instance for every test method,
 * so each test gets its own activity, and setContentView replaces whatever was shown before. Time
 * only moves when idle advances the paused main looper. Every animation or posted step is
 * therefore followed by an idle long enough for it to finish before its result is asserted.
 */
package calreno.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calreno.android.base.extend.RotateAnimationUtil;
import calreno.android.base.extend.SelfHandler;
import calreno.android.base.extend.SelfPageAdapter;
import calreno.android.base.utils.DensityUtils;
import calreno.android.base.view.SelfAutoLayout;
import calreno.android.base.view.SelfBoundScrollView;
import calreno.android.base.view.SelfDragFrameLayout;
import calreno.android.base.view.SelfHeadFixScrollView;
import calreno.android.base.view.SelfImageView;
import calreno.android.base.view.SelfPullRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/** The views of the base library, each placed in a screen as an app would. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {

    /**
     * Built through setup, so it is already created, started and resumed and can take content
     * views at once.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle(long ms) {
        // Runs every main-looper task due within ms of simulated time; animations and delayed
        // posts here progress only through this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are 0 and x is fixed at 50, so only the action and y vary; the
        // event goes through the whole view tree as a real touch would, then returns to the pool.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 50, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private TextView text(String s, int w, int h) {
        TextView t = new TextView(activity);
        t.setText(s);
        // Plain ViewGroup params; a parent with its own params type converts them in addView,
        // which is why RelativeLayout params can be read back later.
        t.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        return t;
    }

    @Test
    public void pullPastTheHeadRefreshesAndRefreshDonePutsItBack() {
        SelfPullRefreshLayout pull = new SelfPullRefreshLayout(activity);
        pull.addView(new TextView(activity));
        activity.setContentView(pull);
        // Lets the first layout pass run so the head has a measured height before it is read.
        idle(100);
        boolean[] refreshed = {false};
        pull.setPullRefresh(() -> refreshed[0] = true);
        View head = pull.getPullRefreshHead();
        SelfDragFrameLayout content = pull.getPullRefreshContent();
        // Index 1 is taken as the head's height, h; every drag position below is built from it.
        int headHeight = DensityUtils.getViewSize(head)[1];
        // The first move must pass the touch slop before the drag counts, so later y values are
        // offsets from 101 + slop.
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();

        touch(pull, MotionEvent.ACTION_DOWN, 100);
        touch(pull, MotionEvent.ACTION_MOVE, 101 + slop);
        // The asserts fit a content margin of half the travel past that point: after h of travel
        // the margin h/2 stays under the head and the label is unchanged; after 2h + 20 it is h +
        // 10, past the head, and the label switches.
        touch(pull, MotionEvent.ACTION_MOVE, 101 + slop + headHeight);
        assertEquals("下拉刷新", pull.getTvPullState().getText().toString());
        touch(pull, MotionEvent.ACTION_MOVE, 101 + slop + 2 * headHeight + 20);
        assertEquals("松开刷新", pull.getTvPullState().getText().toString());
        assertEquals(headHeight + 10, content.getMargins().top);
        // Lifting past the threshold starts the refresh at once: the listener has run and the
        // layout reports refreshing before any time passes.
        touch(pull, MotionEvent.ACTION_UP, 101 + slop + 2 * headHeight + 20);
        assertEquals("正在刷新", pull.getTvPullState().getText().toString());
        assertTrue(refreshed[0] && pull.isRefreshing());
        idle(500);
        // The content settles one head height down, the whole head showing above it.
        assertEquals(headHeight, content.getMargins().top);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) head.getLayoutParams()).topMargin);

        // After refreshDone and another half second, the content is back at 0 and the label and
        // the refreshing flag are reset.
        pull.refreshDone();
        idle(500);
        assertEquals(0, content.getMargins().top);
        assertEquals("下拉刷新", pull.getTvPullState().getText().toString());
        assertTrue(!pull.isRefreshing());
    }

    @Test
    public void sectionHeadsStayPinnedWhileTheirSectionScrolls() {
        // Insertion order is kept, so heads[0] is section A's head and heads[1] is section B's.
        LinkedHashMap<View, List<View>> sections = new LinkedHashMap<>();
        for (String letter : new String[] {"A", "B"}) {
            List<View> rows = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                rows.add(text(letter + i, ViewGroup.LayoutParams.MATCH_PARENT, 100));
            }
            sections.put(text(letter, ViewGroup.LayoutParams.MATCH_PARENT, 50), rows);
        }
        View[] heads = sections.keySet().toArray(new View[0]);
        // The scroll view is given a 300 by 200 box, so the 700 of content has to scroll.
        SelfHeadFixScrollView fix = new SelfHeadFixScrollView(new SelfHandler(), activity, sections);
        SelfBoundScrollView scroll = fix.makeScrollView();
        FrameLayout root = new FrameLayout(activity);
        root.addView(scroll, new FrameLayout.LayoutParams(300, 200));
        activity.setContentView(root);
        idle(100);
        // Section A is 350 high (head 50 over rows 300), section B starts at 350.
        scroll.scrollTo(0, 100);
        // Head A's top follows the offset, 100 for 100, so it stays at the top of the visible
        // area.
        assertEquals(100, heads[0].getTop());
        scroll.scrollTo(0, 320);
        // At 320, B's head at 350 is only 30 below the top; head A stops at 300 = 350 − 50, its
        // bottom meeting its section's end, and the index moves to 1.
        assertEquals(300, heads[0].getTop());
        assertEquals(1, fix.getCurrTopIndex());
        scroll.scrollTo(0, 420);
        // For offset 420, head B's top is 70 = 420 − 350, so head tops count from the start of
        // their own section.
        assertEquals(70, heads[1].getTop());
        scroll.scrollTo(0, 340);
        // Back at 340, above B's start, the index is 0 again and head B returns to its section's
        // top.
        assertEquals(0, fix.getCurrTopIndex());
        assertEquals(0, heads[1].getTop());
    }

    @Test
    public void childrenFlowIntoRows() {
        SelfAutoLayout auto = new SelfAutoLayout(activity);
        auto.setColumnSpace(10);
        for (int i = 0; i < 3; i++) {
            // With column space 10 and a 200 width, two 80-wide children fit a row (0 and 90); a
            // third would end at 260, so it starts a new row at 30.
            auto.addView(text("" + i, 80, 30));
        }
        auto.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        auto.layout(0, 0, 200, 300);
        // The whole measure, layout and draw pass runs before appendView, so the fourth child
        // joins a layout that has already been sized.
        auto.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
        auto.appendView(text("3", 80, 30));
        int[][] at = {{0, 0}, {90, 0}, {0, 30}, {90, 30}};
        for (int i = 0; i < 4; i++) {
            // Placement is read from the RelativeLayout margins, which the layout uses as child
            // positions.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) auto.getChildAt(i).getLayoutParams();
            assertEquals("child " + i, Arrays.toString(at[i]), Arrays.toString(new int[] {lp.leftMargin, lp.topMargin}));
        }
    }

    @Test
    public void aNewRowStartsBelowTheTallestChildOfTheRowAbove() {
        SelfAutoLayout auto = new SelfAutoLayout(activity);
        // Only the width is set, with no measure pass; the margins are already set by addView.
        auto.setCurrWidth(200);
        auto.addView(text("高", 80, 60));
        auto.addView(text("矮", 80, 30));
        auto.addView(text("下", 80, 30));
        // Three 80-wide children cannot share a 200 row, so the third wraps; its top is 60, the
        // taller first child, not the 30 of the second.
        assertEquals(60, ((RelativeLayout.LayoutParams) auto.getChildAt(2).getLayoutParams()).topMargin);
    }

    @Test
    public void pressedImageTakesTheAlphaOfItsAttribute() {
        // Pressed alpha 0.4 gives 0.4 × 255 = 102 while pressed.
        SelfImageView image = new SelfImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.android_base_pressedAlpha, "0.4").build());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        image.setBackgroundDrawable(background);
        // Runs after the background is set, so it acts on that drawable.
        image.initStye();
        image.setPressed(true);
        assertEquals(102, image.getBackground().getCurrent().getAlpha());
        image.setPressed(false);
        assertEquals(255, image.getBackground().getCurrent().getAlpha());
    }

    @Test
    public void pagerShowsItsViewsAndTheFlipSwapsTwoViews() {
        int[] handled = {0};
        SelfHandler handler = new SelfHandler() {
            @Override
            public void handleMessage(Message msg) {
                // Records the last message's what, so the test can see that the handler
                // dispatches.
                handled[0] = msg.what;
            }
        };
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pages.add(text("页" + i, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ViewPager pager = new ViewPager(activity);
        SelfPageAdapter adapter = new SelfPageAdapter(activity, handler, pages, Arrays.asList("一", "二", "三"));
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        idle(100);
        assertEquals(pager, pages.get(0).getParent());
        pager.setCurrentItem(2, false);
        idle(100);
        assertEquals(pager, pages.get(2).getParent());
        // Jumping to item 2 without animation leaves page 0 more than one page from the current
        // item, so the pager detaches it.
        assertEquals(null, pages.get(0).getParent());
        assertEquals("三", adapter.getPageTitle(2));
        handler.sendEmptyMessage(7);
        // idle(0) runs only tasks already due, which include the message just sent.
        idle(0);
        assertEquals(7, handled[0]);

        FrameLayout card = new FrameLayout(activity);
        View front = text("正面", 200, 100);
        View back = text("背面", 200, 100);
        back.setVisibility(View.GONE);
        card.addView(front);
        card.addView(back);
        activity.setContentView(card);
        idle(100);
        // The card holds both faces with the back starting GONE; each rotation call ends with the
        // faces swapped.
        RotateAnimationUtil flip = new RotateAnimationUtil(card, front, back);
        flip.applyRotateAnimation(1, 0, 90);
        // One simulated second lets the rotation run to its end.
        idle(1000);
        assertEquals(View.GONE, front.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        flip.applyRotateAnimationByRotateX(-1, 0, 90);
        idle(1000);
        assertEquals(View.VISIBLE, front.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
    }
}
