/*
 * Drives the home tab's search screen. It opens the screen from the search icon, types a query and
 * fires the keyboard's search action, then reads the results straight from the list adapter's
 * mData field. One test finds anchors by user id and by lowercase name and opens a profile from a
 * result row. Another checks that a short query is refused and that a query with no match shows
 * the empty state. A third waits for the feature tags loaded at login and queries
 * FeatureTagManager by id, by kind and by a comma-separated id string.
 */
package com.zalveren.call.component.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.manager.FeatureTagManager;
import com.zalveren.call.entity.Search;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Search from the home tab (Home/Search): by name or user id, a result opens the anchor's
 * profile; a query under two characters is refused, no match shows the empty state. Also the
 * feature tags that the app's start loads (common/FeatureTagsList).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    private static SearchActivity openSearch() {
        HomeActivity home = loginAs("13800000001", "123456");
        // The home tab fragment is found by its tag, "home_tab_0".
        Fragment homeTab = home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
        homeTab.getView().findViewById(R.id.iv_search).performClick();
        Intent intent = awaitStarted(SearchActivity.class);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Types the query and presses the keyboard's search key. */
    private static void search(SearchActivity screen, String query) {
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(query);
        // Nothing is awaited here; callers poll the results themselves.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @SuppressWarnings("unchecked")
    private static List<Search.DataListBean> results(SearchActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_result);
        // mData is the adapter's backing list, so results can be read before any row is laid out.
        return (List<Search.DataListBean>) ReflectionHelpers.getField(list.getAdapter(), "mData");
    }

    @Test
    public void findsByNameAndIdAndAResultOpensTheProfile() {
        SearchActivity screen = openSearch();
        // A numeric query matches the user id: 200003 finds Zoe.
        search(screen, "200003");
        await(() -> results(screen).size() == 1, "the anchor with that id");
        assertEquals("Zoe", results(screen).get(0).getMyName());

        // Lowercase "lily" finds "Lily", so the name match ignores case.
        search(screen, "lily");
        // The idx check is needed because the previous result list also had size 1 and would pass
        // the size check alone.
        await(() -> results(screen).size() == 1 && results(screen).get(0).getUseridx() == 200001L, "Lily");
        RecyclerView list = screen.findViewById(R.id.rv_result);
        // Laid out by hand so that position 0 has a view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lily", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        // The profile receives the anchor in the "anchorIdx" extra; the default of 0 would mean it
        // was missing.
        assertEquals(200001L, awaitStarted(AnchorDetailActivity.class).getLongExtra("anchorIdx", 0));
    }

    @Test
    public void aShortQueryIsRefusedAndNoMatchShowsTheEmptyState() {
        SearchActivity screen = openSearch();
        // " a " is three characters but is still refused, so the surrounding spaces do not count
        // toward the two.
        search(screen, " a ");
        awaitToast(screen.getString(R.string.at_least_two_char));
        RecyclerView list = screen.findViewById(R.id.rv_result);
        // No empty view after the refusal, so the refused query did not run a search.
        assertEquals(0, ((BaseQuickAdapter) list.getAdapter()).getEmptyViewCount());

        search(screen, "zzz");
        // The empty view appears once the no-match answer arrives.
        await(() -> ((BaseQuickAdapter) list.getAdapter()).getEmptyViewCount() == 1, "the empty state");
        assertTrue(results(screen).isEmpty());
    }

    @Test
    public void startLoadsTheFeatureTags() {
        loginAs("13800000001", "123456");
        FeatureTagManager tags = FeatureTagManager.getInstance();
        // The tags load asynchronously at start, so the test polls until tag 4 is known.
        await(() -> tags.getTagById(4) != null, "the feature tags");
        assertEquals("Good listener", tags.getTagById(4).getName());
        // The video anchors' own tags (kind 1) are the ones a video anchor picks from.
        assertEquals(3, tags.getTagsByFlag(true).size());
        // Of "1,5,77" only two ids resolve; 77 is unknown, as the null lookup below confirms.
        assertEquals(2, tags.getTagsByIdString("1,5,77").size());
        assertNull(tags.getTagById(77));
    }
}
