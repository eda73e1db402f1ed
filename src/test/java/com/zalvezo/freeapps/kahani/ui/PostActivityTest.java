/*
 * Drives PostActivity's form under Robolectric: each test fills the name, title and story fields,
 * clicks post, and checks the outcome. A rejected form shows up as a toast. A save that is sent
 * shows a progress dialog titled "Posting", which is then replaced by a result dialog, and
 * `resultTitle` waits for that swap. Successful saves are checked by querying the server's "Item"
 * class for the unique title the test wrote.
 */
package com.zalvezo.freeapps.kahani.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.zalvezo.freeapps.kahani.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class PostActivityTest extends AppTest {

    /**
     * Builds a story of exactly n 'x' characters; chars(180) is the shortest story the form
     * accepts, as the validation test shows.
     */
    static String chars(int n) {
        char[] story = new char[n];
        Arrays.fill(story, 'x');
        return new String(story);
    }

    /**
     * Each call sets up a new activity through its full launch lifecycle, so the fields start
     * empty before the three texts are written.
     */
    static PostActivity form(String name, String title, String story) {
        PostActivity post = Robolectric.setupActivity(PostActivity.class);
        post.mNameEditText.setText(name);
        post.mTitleEditText.setText(title);
        post.mStoryEditText.setText(story);
        return post;
    }

    /** The title of the dialog that follows the progress dialog. */
    static String resultTitle() throws Exception {
        // The result dialog replaces the "Posting" progress dialog, so this waits until the latest
        // dialog has any other title before reading it.
        waitFor(() -> !"Posting".equals(title()));
        return title();
    }

    static String title() {
        // Expects the latest dialog to be a MaterialDialog; any other kind fails the cast.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
    }

    @Test
    public void validPostIsSavedOnTheServerUnverified() throws Exception {
        // nanoTime makes the title unique, so the query below matches only this run's row even
        // when earlier runs left rows on the server.
        String title = "Posted " + System.nanoTime();
        PostActivity post = form("Asha", title, chars(180));
        post.postTextView.performClick();

        assertEquals("Complete", resultTitle());
        // After a save, the title and story are cleared but the name is kept for the next post.
        assertEquals("", post.mTitleEditText.getText().toString());
        assertEquals("", post.mStoryEditText.getText().toString());
        assertEquals("Asha", post.mNameEditText.getText().toString());
        List<ParseObject> found = ParseQuery.getQuery("Item").whereEqualTo("title", title).find();
        assertEquals(1, found.size());
        // The stored text is the story, two line breaks, then " Posted by " and the name.
        assertEquals(chars(180) + "\n\n Posted by Asha", found.get(0).getString("text"));
        assertFalse(found.get(0).getBoolean("isVerified"));
    }

    @Test
    public void leavingDuringTheSaveShowsNoDialogOnTheClosedScreen() throws Exception {
        // The controller is kept so the test can drive pause, stop and destroy while the save is
        // still running.
        ActivityController<PostActivity> screen = Robolectric.buildActivity(PostActivity.class).setup();
        PostActivity post = screen.get();
        post.mNameEditText.setText("Asha");
        post.mTitleEditText.setText("Rotated " + System.nanoTime());
        post.mStoryEditText.setText(chars(180));
        post.postTextView.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();

        assertFalse(progress.isShowing());
        // The cleared title marks the finished save; the latest dialog must still be the progress
        // one, so no result dialog opened on the destroyed screen.
        waitFor(() -> post.mTitleEditText.length() == 0);
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void checksRunInOrderAndTheStoryNeeds180Characters() {
        // Rows are name, title, story and expected toast. A blank name fails first although the
        // rest is valid, and an empty title is reported before an empty story. A story of only
        // spaces counts as empty. 179 x's padded with spaces is 181 characters but is still
        // rejected, so length is measured after trimming.
        String[][] forms = {
                {" ", "t", chars(180), "Name is required."},
                {"n", "", "", "Title is required."},
                {"n", "t", "  ", "Story is required."},
                {"n", "t", " " + chars(179) + " ", "Story is very small, please post full story"}};
        for (String[] f : forms) {
            PostActivity post = form(f[0], f[1], f[2]);
            post.postTextView.performClick();
            assertEquals(f[3], ShadowToast.getTextOfLatestToast());
            // No dialog is showing, so a rejected form never starts a save.
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        }
        assertTrue(form("n", "t", chars(180)).validateAllFields());
    }

    @Test
    public void serverErrorShowsOopsAndKeepsTheForm() throws Exception {
        // With the server failing, the result is "Oops" and the title field keeps its text for
        // another try.
        serverDown();
        PostActivity post = form("Asha", "Lost", chars(200));
        post.postTextView.performClick();

        assertEquals("Oops", resultTitle());
        assertEquals("Lost", post.mTitleEditText.getText().toString());
    }
}
