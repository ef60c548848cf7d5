/*
 * Builds one activity that puts every meitulib control together the way a caller would: action bar
 * tabs, a title bar, search views, a loading drawable, an empty view, a sectioned contact list
 * with a pinned header, and a two-item menu bar. Views are taken by tag from a layout looked up by
 * name. Listeners append to the public events list, which the tests read. A single Contacts object
 * serves as the list's adapter, its section indexer and its pinned-header listener. The test
 * method run builds the screen and prints its texts and the pinned header.
 */
package com.renvozo.mobile.meitulib.example;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvozo.mobile.meitulib.actionbar.ActionBar;
import com.renvozo.mobile.meitulib.actionbar.Tab;
import com.renvozo.mobile.meitulib.actionbar.TabListener;
import com.renvozo.mobile.meitulib.drawable.MeituLoadingDrawable;
import com.renvozo.mobile.meitulib.utils.DefaultAcatorUtils;
import com.renvozo.mobile.meitulib.view.ActionBarSearchView;
import com.renvozo.mobile.meitulib.view.MeituActionMenuView;
import com.renvozo.mobile.meitulib.view.MeituEmptyView;
import com.renvozo.mobile.meitulib.view.MeituTitleBarView;
import com.renvozo.mobile.meitulib.view.PinnedHeaderListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.StartApp;

/**
 * meitulib's example: one screen that puts the library's controls together the way a caller
 * does. Run it with the README's example command; it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MeituLibExample {

    /**
     * These ids serve both as SparseArray keys and as the item view ids that tests look up.
     */
    public static final int MENU_ADD = 1;
    public static final int MENU_DELETE = 2;

    public static class Screen extends Activity implements TabListener {

        public final List<String> events = new ArrayList<String>();
        public ActionBar actionBar;
        public MeituLoadingDrawable loading = new MeituLoadingDrawable();
        /**
         * Sections follow the order in which first characters appear: A, B, then two single Han
         * characters, starting at rows 0, 1, 2 and 4.
         */
        public final Contacts contacts = new Contacts(new String[] {"Anna", "Ben", "陈静", "陈明", "张伟"});

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The example's own layout, which the hand-written R does not name.
            setContentView(getResources().getIdentifier("meitulib_example", "layout", getPackageName()));
            View root = getWindow().getDecorView();

            ActionBar.init(this);
            actionBar = ActionBar.getMeituActionBar(this);
            // Tabs are added in this order, so Contacts has position 0 and Groups has position 1.
            for (String name : new String[] {"Contacts", "Groups"}) {
                Tab tab = actionBar.newTab();
                tab.setText(name);
                tab.setTabListener(this);
                actionBar.addTab(tab);
            }

            MeituTitleBarView titleBar = (MeituTitleBarView) root.findViewWithTag("title_bar");
            titleBar.setTitle("Contacts");
            // With five names, the subtitle reads "5 people".
            titleBar.setSubTitle(contacts.getCount() + " people");

            ((ActionBarSearchView) root.findViewWithTag("action_search")).setSubmitButtonText("Go");
            ((ImageView) root.findViewWithTag("loading")).setImageDrawable(loading);
            // The drawable is started after it is attached, and a test expects it to be running
            // right after setup.
            loading.start();

            MeituEmptyView empty = (MeituEmptyView) root.findViewWithTag("empty");
            // The refresh button is shown explicitly here.
            empty.getRefreshButton().setVisibility(View.VISIBLE);

            PinnedHeaderListView list = (PinnedHeaderListView) root.findViewWithTag("contacts");
            list.setAdapter(contacts);
            list.setSectionIndexer(contacts);
            list.setPinnedHeaderListener(contacts);

            SparseArray<MeituActionMenuView.ActionMenuItem> items = new SparseArray<MeituActionMenuView.ActionMenuItem>();
            items.put(MENU_ADD, new MeituActionMenuView.ActionMenuItem(MENU_ADD, "Add",
                    getResources().getDrawable(android.R.drawable.ic_menu_add), v -> events.add("add")));
            items.put(MENU_DELETE, new MeituActionMenuView.ActionMenuItem(MENU_DELETE, "Delete",
                    getResources().getDrawable(android.R.drawable.ic_menu_delete), v -> events.add("delete")));
            ((MeituActionMenuView) root.findViewWithTag("menu")).addItems(items);
        }

        @Override
        public void onTabSelected(Tab pTab, FragmentTransaction fragmentTransaction) {
            // Only the position is recorded, such as "selected 1" for Groups; unselect and
            // reselect do nothing.
            events.add("selected " + pTab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab pTab, FragmentTransaction fragmentTransaction) {
        }

        @Override
        public void onTabReselected(Tab pTab, FragmentTransaction fragmentTransaction) {
        }

        /**
         * Contacts in sections by their first character, each row with its default avatar, and the
         * section of the top row pinned over the list.
         */
        public class Contacts extends BaseAdapter implements SectionIndexer, PinnedHeaderListView.PinnedHeaderListener {
            /**
             * Null until the list calls getPinnedHeaderView; it is public so that tests and run
             * can read the pinned text.
             */
            public TextView header;
            private final String[] mNames;
            /**
             * Parallel lists: entry i holds a section's first character, and the same index in
             * mStarts holds that section's first row.
             */
            private final List<String> mSections = new ArrayList<String>();
            private final List<Integer> mStarts = new ArrayList<Integer>();

            /**
             * A section's rows are contiguous only when names sharing a first character sit next
             * to each other, as they do here. An empty name makes substring throw, and
             * substring(0, 1) takes one UTF-16 unit, so it splits a character outside the BMP.
             */
            Contacts(String[] names) {
                mNames = names;
                for (int i = 0; i < names.length; i++) {
                    String first = names[i].substring(0, 1);
                    if (!mSections.contains(first)) {
                        mSections.add(first);
                        mStarts.add(i);
                    }
                }
            }

            @Override
            public int getCount() {
                return mNames.length;
            }

            @Override
            public Object getItem(int position) {
                return mNames[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as a TextView, and only its text and avatar are
                // replaced.
                TextView row = convertView != null ? (TextView) convertView : new TextView(Screen.this);
                row.setText(mNames[position]);
                Drawable avatar = DefaultAcatorUtils.getDefaultBitmapDrawableByName(
                        Screen.this, mNames[position], DefaultAcatorUtils.AVATOR_SIZE_SMALL);
                // 40 dp in pixels: at density 2 this is 80 px.
                int size = (int) (40 * getResources().getDisplayMetrics().density);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first or the avatar has no size.
                avatar.setBounds(0, 0, size, size);
                row.setCompoundDrawables(avatar, null, null, null);
                return row;
            }

            @Override
            public Object[] getSections() {
                return mSections.toArray();
            }

            @Override
            public int getPositionForSection(int section) {
                // A section index outside the list throws IndexOutOfBoundsException.
                return mStarts.get(section);
            }

            @Override
            public int getSectionForPosition(int position) {
                return mSections.indexOf(mNames[position].substring(0, 1));
            }

            @Override
            public boolean isLastInSection(int position) {
                // In the example, row 2 is followed by a row of the same section and gives false;
                // row 3 is followed by a new section and gives true; row 4, the last row, gives
                // true.
                return position + 1 == mNames.length
                        || getSectionForPosition(position + 1) != getSectionForPosition(position);
            }

            @Override
            public void configurePinnedHeaders(PinnedHeaderListView listview, View header, int position) {
                ((TextView) header).setText(mSections.get(getSectionForPosition(position)));
            }

            @Override
            public View getPinnedHeaderView(PinnedHeaderListView listview) {
                // Every call creates a new header and replaces the field, so header always holds
                // the most recent header view.
                header = new TextView(Screen.this);
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return header;
            }
        }
    }

    @Test
    public void run() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        System.out.println("=== meitulib example");
        for (String text : StartApp.screenTexts(screen)) {
            System.out.println(text);
        }
        System.out.println("Pinned header: " + screen.contacts.header.getText());
    }
}
