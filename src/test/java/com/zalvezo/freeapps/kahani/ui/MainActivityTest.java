/*
 * Checks PinActivity as the story list. Rows come newest first and are styled by each item's read
 * and new flags. A row's label and background change after the reader has opened it. Only server
 * stories beyond the local count are fetched, and none when the counts match. The ad appears once
 * after returning from the reader, and the menu leads to the post screen. The fetch test needs the
 * AppTest server to hold at least seven verified stories, including the two named ones.
 */
package com.zalvezo.freeapps.kahani.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvezo.freeapps.kahani.AppTest;
import com.zalvezo.freeapps.kahani.R;
import com.zalvezo.freeapps.kahani.model.Item;
import com.zalvezo.freeapps.kahani.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    Utils util = new Utils(RuntimeEnvironment.getApplication());

    /**
     * Lays the screen out before every lookup so the RecyclerView has bound holders; an unbound
     * position would give a null holder here.
     */
    static View row(PinActivity list, int position) {
        layout(list);
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.txtTilte)).getText().toString();
    }

    static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.rootItem).getBackground()).getColor();
    }

    static int newLabel(View row) {
        return row.findViewById(R.id.txtNewLabel).getVisibility();
    }

    @Test
    public void listShowsStoriesNewestFirstAndWhatTheReaderChanged() throws Exception {
        // Oldest is saved first, read and not new; Newest is saved second, unread and new, so the
        // reversal puts Newest at row 0.
        new Item("Oldest", "first\nline", "text one", true, 0).save();
        new Item("Newest", "new", "text two", false, 1).save();
        ActivityController<PinActivity> controller = Robolectric.buildActivity(PinActivity.class).setup();
        PinActivity list = controller.get();

        assertEquals("Newest", title(row(list, 0)));
        assertEquals(View.VISIBLE, newLabel(row(list, 0)));
        // Unread rows are white and read rows are grey (#E3E3E3), as the asserts here show.
        assertEquals(Color.WHITE, background(row(list, 0)));
        assertEquals("Oldest", title(row(list, 1)));
        assertEquals(View.INVISIBLE, newLabel(row(list, 1)));
        assertEquals(Color.parseColor("#E3E3E3"), background(row(list, 1)));
        // The row shows the stored short text unchanged, line break included; Utils.shortText is
        // applied only to fetched stories.
        assertEquals("first\nline", ((TextView) row(list, 1).findViewById(R.id.txtMessage)).getText().toString());

        row(list, 0).performClick();
        Intent read = nextStarted(list);
        assertEquals(DetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(0, read.getIntExtra("index", -1));
        // Pausing and then resuming mirrors leaving for the reader and coming back. onResume's
        // notifyDataSetChanged redraws the row from the shared static list the reader updated.
        controller.pause();
        // The reader built from the recorded intent marks index 0 read and clears its new flag.
        Robolectric.buildActivity(DetailActivity.class, read).setup();
        controller.resume();
        assertEquals(View.INVISIBLE, newLabel(row(list, 0)));
        assertEquals(Color.parseColor("#E3E3E3"), background(row(list, 0)));
    }

    @Test
    public void listFetchesOnlyTheServerStoriesTheDeviceLacks() throws Exception {
        // Five local stories against a stored total of 7: the fetch skips 5 and asks for the rest.
        for (int i = 0; i < 5; i++) {
            new Item("Local " + i, "s", "text", false, 0).save();
        }
        util.saveIntPreferences("total_item", 7);
        PinActivity list = Robolectric.setupActivity(PinActivity.class);

        // items reaches 7 only after the callback has saved and inserted both fetched stories.
        waitFor(() -> MainActivity.items.size() == 7);
        assertEquals(7, Item.listAll(Item.class).size());
        // Fetched stories arrive in ascending creation order and each is inserted at index 0. The
        // seventh ends at row 0, the sixth at row 1, and the local stories follow, newest first.
        assertEquals("The Ant and the Grasshopper", title(row(list, 0)));
        assertEquals("The Honest Woodcutter", title(row(list, 1)));
        assertEquals(View.VISIBLE, newLabel(row(list, 1)));
        assertEquals("Local 4", title(row(list, 2)));
        assertEquals(View.INVISIBLE, newLabel(row(list, 2)));
        // In save order, the last fetched story is at index 6, and it was saved with isnew 1.
        assertEquals(1, Item.listAll(Item.class).get(6).getIsnew());
    }

    @Test
    public void listDoesNotFetchWhenItHasTheServersTotal() throws Exception {
        new Item("Local", "s", "text", false, 0).save();
        // The stored total equals the local count, so onCreate starts no query.
        util.saveIntPreferences("total_item", 1);
        Robolectric.setupActivity(PinActivity.class);
        // A fixed wait, since no callback signals that a fetch did not happen.
        final long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, Item.listAll(Item.class).size());
    }

    @Test
    public void backFromTheReaderShowsTheAdOnce() throws Exception {
        new Item("Story", "s", "text", false, 0).save();
        // Stored here and expected back as the extra of the ad screen's intent.
        util.savePreferences("ad_network", "fb");
        ActivityController<PinActivity> controller = Robolectric.buildActivity(PinActivity.class).setup();
        row(controller.get(), 0).performClick();
        controller.pause();
        // Pressing back in the reader raises the static flag that the list reads on its next
        // resume.
        Robolectric.buildActivity(DetailActivity.class, nextStarted(controller.get())).setup().get().onBackPressed();
        controller.resume();

        Intent ad = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ShowAdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("fb", ad.getStringExtra("ad_network"));
        // onResume clears the flag before it starts the ad, so the second resume below starts
        // nothing.
        assertFalse(MainActivity.isShowAd);
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void menuOpensThePostScreen() throws Exception {
        PinActivity list = Robolectric.setupActivity(PinActivity.class);
        // clickMenuItem returns the result of onOptionsItemSelected, which returns true for every
        // item.
        assertTrue(shadowOf(list).clickMenuItem(R.id.action_post));
        assertEquals(PostActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }
}
