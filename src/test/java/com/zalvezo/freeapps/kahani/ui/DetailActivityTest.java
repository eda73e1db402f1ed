/*
 * Drives DetailActivity the way a reader reaches it: tap a row of PinActivity, then start the
 * intent that the tap fired. It checks the story shown, the read marks in the database and in
 * MainActivity.items, paging that wraps around, theme and font size kept in preferences, share and
 * copy, and bars that slide away while scrolling. Stories are saved through Sugar beforehand, and
 * the list shows them newest first, so row 0 is the last one saved.
 */
package com.zalvezo.freeapps.kahani.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvezo.freeapps.kahani.AppTest;
import com.zalvezo.freeapps.kahani.R;
import com.zalvezo.freeapps.kahani.model.Item;
import com.zalvezo.freeapps.kahani.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DetailActivityTest extends AppTest {

    /**
     * Opens the default preferences file, so values saved here are read by the screens' own Utils,
     * and values they save are read here.
     */
    Utils util = new Utils(RuntimeEnvironment.getApplication());

    /** Opens the reader on a row of the list, as a tap on it does. */
    static DetailActivity read(int row) throws Exception {
        // Each call builds a fresh list, which reloads items from the database and reverses them.
        PinActivity list = Robolectric.setupActivity(PinActivity.class);
        MainActivityTest.row(list, row).performClick();
        // nextStarted waits until the click's intent has been recorded, then the reader is built
        // from that exact intent.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, nextStarted(list)).setup().get();
        // Without layout the views have no sizes, and the scroll test needs the toolbar height.
        layout(detail);
        return detail;
    }

    /**
     * Saved as A, B, C, so the reversed list shows C at row 0, B at row 1 and A at row 2; only B
     * is flagged new.
     */
    static void storiesABC() {
        new Item("A", "a", "text a", false, 0).save();
        new Item("B", "b", "text b", false, 1).save();
        new Item("C", "c", "text c", false, 0).save();
    }

    @Test
    public void readerShowsTheTappedStoryMarksItReadAndWrapsAround() throws Exception {
        storiesABC();
        DetailActivity detail = read(1);

        assertEquals("B", detail.titleText.getText().toString());
        assertEquals("text b", detail.textView.getText().toString());
        // listAll returns save order, A B C, so index 1 is B here as well as in the reversed list.
        Item b = Item.listAll(Item.class).get(1);
        assertTrue(b.isReaded());
        assertEquals(0, b.getIsnew());
        assertTrue(MainActivity.items.get(1).isReaded());

        // Next goes from row 1 to row 2 (A), then past the end back to row 0 (C); previous from
        // row 0 wraps to row 2 (A).
        detail.imgNext.performClick();
        assertEquals("A", detail.titleText.getText().toString());
        detail.imgNext.performClick();
        assertEquals("C", detail.titleText.getText().toString());
        detail.imgPrv.performClick();
        assertEquals("A", detail.titleText.getText().toString());
    }

    @Test
    public void themeAndFontSizeAreStoredAndApplied() throws Exception {
        storiesABC();
        // Stored before the reader opens, so the first story is drawn at 16.
        util.saveLongPreferences("font_size", 16L);
        DetailActivity detail = read(0);
        assertEquals(16f, detail.textView.getTextSize(), 0.01f);

        // One tap switches from the default light theme to dark and stores true.
        detail.imgTheme.performClick();
        assertTrue(util.loadBoolPreferences("is_dark_theme", false));
        assertEquals(Color.BLACK, ((ColorDrawable) detail.rootTextParent.getBackground()).getColor());
        assertEquals(Color.WHITE, detail.textView.getCurrentTextColor());

        shadowOf(detail).clickMenuItem(R.id.action_font_size);
        MaterialDialog sizes = (MaterialDialog) ShadowDialog.getLatestDialog();
        // For the stored 16, index 0 is preselected; the asserts below show that index 2 gives 20.
        assertEquals(0, sizes.getSelectedIndex());
        sizes.setSelectedIndex(2);
        sizes.getActionButton(DialogAction.POSITIVE).performClick();
        // The load default is 18, so reading 20 shows that the choice was written.
        assertEquals(20L, util.loadLongPreferences("font_size", 18L));
        assertEquals(20f, detail.textView.getTextSize(), 0.01f);

        shadowOf(detail).clickMenuItem(R.id.action_change_theme);
        MaterialDialog themes = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dark theme is current, so index 1 is preselected; choosing index 0 returns to a
        // white background.
        assertEquals(1, themes.getSelectedIndex());
        themes.setSelectedIndex(0);
        themes.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) detail.rootTextParent.getBackground()).getColor());

        // The choice stays for the next story.
        DetailActivity next = read(2);
        // A new list and reader, on A, keep size 20 and the light theme's black text.
        assertEquals(20f, next.textView.getTextSize(), 0.01f);
        assertEquals(Color.BLACK, next.textView.getCurrentTextColor());
    }

    @Test
    public void shareAndCopyCarryTheLinkTitleAndStory() throws Exception {
        storiesABC();
        DetailActivity detail = read(2);
        // The prefix that both share and copy put before the story.
        String link = "Get more stories from " + Utils.shortUrl + "\n\n";

        detail.imgShare.performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("A", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(link + "text a", send.getStringExtra(Intent.EXTRA_TEXT));

        detail.imgCopy.performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the title and a newline before the text, while share puts the title in the
        // subject.
        assertEquals(link + "A\ntext a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Story Copied to Clipboard!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void barsHidePastTheThresholdDownAndShowPastItUp() throws Exception {
        // Three hundred lines make the text taller than the 1920-pixel window, so offsets up to 32
        // can be scrolled to.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            longText.append("line ").append(i).append('\n');
        }
        new Item("Long", "l", longText.toString(), false, 0).save();
        DetailActivity detail = read(0);
        float toolbarHeight = detail.findViewById(R.id.toolbar).getHeight();
        assertTrue(toolbarHeight > 0);

        // 8 + 8 + 8 passes 20; the next event hides the bars.
        scroll(detail, 8, 16, 24);
        // At 24 the climb has passed 20, but the bars are still shown.
        assertEquals(0f, detail.findViewById(R.id.toolbar).getTranslationY(), 0.01f);
        scroll(detail, 32);
        assertEquals(-toolbarHeight, detail.findViewById(R.id.toolbar).getTranslationY(), 0.01f);
        // The bottom bar moves down by its own height, which takes it off the screen.
        assertEquals(detail.bottomBar.getHeight(), detail.bottomBar.getTranslationY(), 0.01f);

        // Going up, 32 to 8 is 24, yet the bars stay hidden; the next step, to 4, brings them
        // back.
        scroll(detail, 24, 16, 8);
        assertEquals(-toolbarHeight, detail.findViewById(R.id.toolbar).getTranslationY(), 0.01f);
        scroll(detail, 4);
        assertEquals(0f, detail.findViewById(R.id.toolbar).getTranslationY(), 0.01f);
        assertEquals(0f, detail.bottomBar.getTranslationY(), 0.01f);
    }

    /**
     * Each scrollTo reports through onScrollChanged. Idling the main looper for one second of
     * clock lets work that the scroll posted or delayed finish before the asserts.
     */
    static void scroll(DetailActivity detail, int... positions) {
        for (int y : positions) {
            detail.sv.scrollTo(0, y);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
