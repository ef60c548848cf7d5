/*
 * Exercises each meitulib control on the example activity, which the @Before method builds anew
 * for every test, so the events list and every view start fresh. Views are found by the tags that
 * the example's layout gives them. Listener calls are seen through the screen's public events
 * list. Several checks read private fields by name through ReflectionHelpers, so renaming one of
 * those fields makes its test fail at run time rather than at compile time.
 */
package com.renvozo.mobile.meitulib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvozo.mobile.meitulib.actionbar.ActionBarUnderline;
import com.renvozo.mobile.meitulib.actionbar.ActionBarView;
import com.renvozo.mobile.meitulib.drawable.MeituLoadingDrawable;
import com.renvozo.mobile.meitulib.example.MeituLibExample;
import com.renvozo.mobile.meitulib.utils.DefaultAcatorUtils;
import com.renvozo.mobile.meitulib.view.ActionBarSearchView;
import com.renvozo.mobile.meitulib.view.MeituActionMenuView;
import com.renvozo.mobile.meitulib.view.MeituEmptyView;
import com.renvozo.mobile.meitulib.view.MeituTitleBarView;
import com.renvozo.mobile.meitulib.view.PinnedHeaderListView;
import com.renvozo.mobile.meitulib.view.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.List;

/** Each control of meitulib as a caller uses it, on the example screen. */
@RunWith(RobolectricTestRunner.class)
public class MeituLibTest {

    private MeituLibExample.Screen screen;

    @Before
    public void openExample() {
        // setup() runs the activity through create, start and resume, so onCreate has already
        // wired every control and started the loading drawable before any test body runs.
        screen = Robolectric.buildActivity(MeituLibExample.Screen.class).setup().get();
    }

    /**
     * The cast is unchecked: a missing tag gives null, and a view of the wrong type fails with
     * ClassCastException where the caller assigns the result.
     */
    private <T extends View> T tagged(String tag) {
        return (T) screen.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void tabsNotifyTheirListenerAndTheUnderlineFollowsThePager() {
        // The tab strip sits inside the action bar's custom view under R.id.tabs, not in the
        // activity layout, so the tag lookup cannot find it.
        ActionBarView tabs = (ActionBarView) screen.getActionBar().getCustomView().findViewById(R.id.tabs);
        // The field name must match the spelling in ActionBarView exactly, as written here.
        ActionBarUnderline underline = ReflectionHelpers.getField(tabs, "mUderlinebar");
        // The second child of the tabs container is taken as the Groups tab, the second one the
        // example adds, so the click below must report position 1.
        View groups = ((android.view.ViewGroup) ReflectionHelpers.getField(tabs, "mTabsContainer")).getChildAt(1);
        float before = underline.getLeftWidth();
        // A pager halfway from tab 0 must move the underline's left edge by more than 0.01.
        screen.actionBar.onTabStripScrolled(0, 0.5f);
        assertNotEquals(before, underline.getLeftWidth(), 0.01f);
        // The click reaches Screen.onTabSelected, which records the tab's position as "selected
        // 1".
        groups.performClick();
        assertTrue(screen.events.contains("selected 1"));

        // The pager callback alone, without a click, must mark the matching tab as selected.
        screen.actionBar.onPageSelected(1);
        assertTrue(groups.isSelected());
    }

    @Test
    public void theLoadingBallsRunUntilStopped() {
        // The example started this drawable in onCreate.
        assertTrue(screen.loading.isRunning());
        screen.loading.stop();
        assertFalse(screen.loading.isRunning());

        // Started before it has bounds, then resized: three balls, all of them moving.
        MeituLoadingDrawable loading = new MeituLoadingDrawable();
        loading.start();
        loading.setBounds(0, 0, 180, 180);
        // A second, smaller set of bounds after the first checks that a resize still leaves
        // exactly three balls in the private mBalls list after a draw, each with its AnimatorSet
        // started.
        loading.setBounds(0, 0, 90, 90);
        loading.draw(new Canvas(Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
        List<MeituLoadingDrawable.Ball> balls = ReflectionHelpers.getField(loading, "mBalls");
        assertEquals(3, balls.size());
        for (MeituLoadingDrawable.Ball ball : balls) {
            assertTrue(((AnimatorSet) ReflectionHelpers.getField(ball, "mSet")).isStarted());
        }
    }

    @Test
    public void avatarsAreALetterTileOrAPlaceholderImageByName() throws Exception {
        Bitmap latin = BitmapFactory.decodeStream(
                DefaultAcatorUtils.getDefaultStreamByName(screen, "Anna", DefaultAcatorUtils.AVATOR_SIZE_BIG));
        // A name starting with a letter gives a decodable image, 360 px wide at AVATOR_SIZE_BIG.
        assertEquals(360, latin.getWidth());
        // With an empty name at the small size, the stream must match raw
        // meitu_contact_head_list_08 in width and in the pixel at (6, 6).
        InputStream han = DefaultAcatorUtils.getDefaultStreamByName(screen, "", DefaultAcatorUtils.AVATOR_SIZE_SMALL);
        Bitmap expected = BitmapFactory.decodeStream(screen.getResources().openRawResource(R.raw.meitu_contact_head_list_08));
        Bitmap actual = BitmapFactory.decodeStream(han);
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals("a placeholder is as big as a letter tile", BitmapFactory.decodeStream(
                DefaultAcatorUtils.getDefaultStreamByName(screen, "Anna", DefaultAcatorUtils.AVATOR_SIZE_SMALL)).getWidth(),
                actual.getWidth());
        assertEquals(expected.getPixel(6, 6), actual.getPixel(6, 6));
        // Lookup by contact id 42 must give a bitmap as wide as that raw image.
        assertEquals(expected.getWidth(),
                DefaultAcatorUtils.getDefaultBitmapDrawableByContactId(screen, 42, DefaultAcatorUtils.AVATOR_SIZE_SMALL)
                        .getBitmap().getWidth());
    }

    @Test
    public void searchViewsHaveAnUnderlineIconPaddingAndATextSubmitButton() {
        SearchView search = tagged("search");
        assertEquals(2, search.getChildCount());
        // The second child has a layout height of exactly 1 px; it is the underline named in the
        // test.
        assertEquals(1, search.getChildAt(1).getLayoutParams().height);
        // The input field is looked up by the framework id search_src_text in the android package,
        // because it has no id in R.
        View input = search.findViewById(screen.getResources().getIdentifier("search_src_text", "id", "android"));
        // A height spec of 0 is UNSPECIFIED mode with size 0, so only the width of 260 px is
        // fixed.
        search.measure(View.MeasureSpec.makeMeasureSpec(260, View.MeasureSpec.EXACTLY), 0);
        search.layout(0, 0, 260, search.getMeasuredHeight());
        // These paddings are recorded before setIconPadding so the test can check that the call
        // leaves them unchanged.
        int[] others = {input.getPaddingTop(), input.getPaddingRight(), input.getPaddingBottom()};
        search.setIconPadding(40);
        // The left padding becomes the requested padding minus an offset dimen: with an offset of
        // 8 px, setIconPadding(40) gives 32.
        assertEquals(40 - screen.getResources().getDimensionPixelSize(R.dimen.mts_searchview_default_icon_padding_offset),
                input.getPaddingLeft());
        assertEquals("the other paddings stay", java.util.Arrays.toString(others), java.util.Arrays.toString(
                new int[] {input.getPaddingTop(), input.getPaddingRight(), input.getPaddingBottom()}));

        ActionBarSearchView actionSearch = tagged("action_search");
        TextView submit = (TextView) actionSearch.findViewById(R.id.mts_search_submit_btn);
        // The example set the text "Go" through setSubmitButtonText.
        assertEquals("Go", submit.getText().toString());
        // A one-element array acts as a mutable flag, because a lambda may only capture
        // effectively final locals.
        boolean[] pressed = {false};
        actionSearch.initNavTextListener(() -> pressed[0] = true);
        submit.performClick();
        assertTrue(pressed[0]);
        // The framework's magnifier icon, search_mag_icon, must be hidden in this view.
        assertEquals(View.GONE, actionSearch.findViewById(
                screen.getResources().getIdentifier("search_mag_icon", "id", "android")).getVisibility());
    }

    @Test
    public void theEmptyStateTakesItsTextsFromXmlAndFromCode() {
        MeituEmptyView empty = tagged("empty");
        // The example's code never sets these two texts, so they come from the layout XML.
        assertEquals("No contacts", empty.getMainTextView().getText().toString());
        TextView secondary = (TextView) empty.findViewById(R.id.mts_empty_text_secondary);
        assertEquals("Add one from the menu", secondary.getText().toString());
        assertEquals(View.VISIBLE, secondary.getVisibility());
        empty.setMainText("Nothing found");
        assertEquals("Nothing found", empty.getMainTextView().getText().toString());
        assertTrue(empty.getImageView().getDrawable() != null);
    }

    @Test
    public void theTitleBarFindsItsChildrenById() {
        MeituTitleBarView titleBar = tagged("title_bar");
        // The example set the title "Contacts" in onCreate.
        assertEquals("Contacts", titleBar.getTitleView().getText().toString());
        titleBar.setTextRight("Edit");
        assertEquals("Edit", ((TextView) titleBar.findViewById(R.id.mts_titlebar_text_right)).getText().toString());
    }

    @Test
    public void theMenuBarClicksEnablesAndHidesItems() {
        MeituActionMenuView menu = tagged("menu");
        // The example used the item ids as view ids, so findViewById reaches each item.
        menu.findViewById(MeituLibExample.MENU_ADD).performClick();
        assertTrue(screen.events.contains("add"));
        menu.setItemEnable(MeituLibExample.MENU_DELETE, false);
        assertFalse(menu.findViewById(MeituLibExample.MENU_DELETE).isEnabled());
        menu.setItemVisiable(MeituLibExample.MENU_ADD, false);
        assertEquals(View.GONE, menu.findViewById(MeituLibExample.MENU_ADD).getVisibility());
        // The backgrounds are compared by reference, so items that shared one Drawable instance
        // would fail this check.
        assertTrue("each item has its own press effect",
                menu.getChildAt(0).getBackground() != menu.getChildAt(1).getBackground());

        // Five items, the last with a bitmap icon, share the bar's width.
        MeituActionMenuView five = new MeituActionMenuView(screen);
        SparseArray<MeituActionMenuView.ActionMenuItem> items = new SparseArray<MeituActionMenuView.ActionMenuItem>();
        for (int id = 1; id <= 4; id++) {
            items.put(id, new MeituActionMenuView.ActionMenuItem(id, "Item " + id,
                    screen.getResources().getDrawable(android.R.drawable.ic_menu_add), null));
        }
        // This item uses the constructor overload that takes a string resource and a Bitmap, so
        // both kinds of label and icon are covered.
        items.put(5, new MeituActionMenuView.ActionMenuItem(5, android.R.string.ok,
                Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888), null));
        five.addItems(items);
        // 1000 px split over five items gives 200 px each, checked per child.
        five.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        assertEquals(5, five.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(200, five.getChildAt(i).getMeasuredWidth());
        }
    }

    @Test
    public void theSideBarJumpsToTheSectionOfTheTouchedLetterAndItsHeaderIsPinned() {
        PinnedHeaderListView list = tagged("contacts");
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The letters are drawn in equal slots from the bar's top, 20 px down the list.
        String[] letters = PinnedHeaderListView.MeiTuSideBar.sBases1;
        // The letter area is the height less 20 px at the top and 20 px at the bottom, divided
        // with integer division: with 19 letters, each slot is 40 px, and B, at index 1, is
        // touched at y = 20 + 40 + 20 = 80.
        int slot = (800 - 40) / letters.length;
        long t = SystemClock.uptimeMillis();
        int y = 20 + java.util.Arrays.asList(letters).indexOf("B") * slot + slot / 2;
        // x = 478 is 2 px inside the right edge of the 480 px list, where the test expects the
        // side bar to be.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 478, y, 0));
        // Ben is row 1, the first row of section B in Contacts.
        assertEquals("B picks Ben", 1, (int) ReflectionHelpers.getField(list, "mNextSelectedPosition"));
        // On a list too short for all rows, the section of the top row is pinned over it.
        for (int top : new int[] {0, 1}) {
            list.setSelection(top);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 120);
        }
        assertEquals("B", screen.contacts.header.getText().toString());

        // A drag that leaves the bar and ends outside it lets the next list gesture pass the bar.
        View bar = ReflectionHelpers.getField(list, "mMeiTuSideBar");
        list.layout(0, 0, 480, 800);
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 478, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, y, 0));
        // The second gesture starts off the bar, three slots lower, and then moves onto the bar;
        // the bar's letter must stay B.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y + 3 * slot, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 478, y + 3 * slot, 0));
        assertEquals("B", ReflectionHelpers.getField(bar, "mCurrentTouchLetter"));

        // Laid out further right, the bar keeps its width.
        int width = bar.getWidth();
        // The same 480 px width is laid out at a left of 100.
        list.layout(100, 0, 580, 800);
        assertEquals(width, bar.getWidth());
    }
}
