/*
 * Shows one story at a time from the full stored list. Next and previous buttons wrap around, and
 * there are share and copy actions plus a font size and a light or dark text theme, both kept in
 * preferences through Utils. onCreate loads and reverses the list, and index, taken from the
 * launching intent, selects the story that setTextToView renders. Every render marks the story
 * read, clears its new marker, saves it and mirrors the change into MainActivity.items at the same
 * index. A scroll listener slides the toolbar and bottom bar away when scrolling down and back
 * when scrolling up.
 */
package com.zalvezo.freeapps.kahani.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvezo.freeapps.kahani.R;
import com.zalvezo.freeapps.kahani.model.Item;
import com.zalvezo.freeapps.kahani.util.ObservableScrollView;
import com.zalvezo.freeapps.kahani.util.ScrollViewListener;
import com.zalvezo.freeapps.kahani.util.Utils;

import java.util.Collections;
import java.util.List;

public class DetailActivity extends AppCompatActivity {
    /**
     * Pixels of same-direction scrolling that must build up before the bars are hidden or shown
     * again.
     */
    private static final int HIDE_THRESHOLD = 20;
    LinearLayout bottomBar;
    ImageView imgCopy;
    ImageView imgNext;
    ImageView imgPrv;
    ImageView imgShare;
    ImageView imgTheme;
    int index;
    List<Item> items;
    RelativeLayout rootTextParent;
    ObservableScrollView sv;
    TextView textView;
    TextView titleText;
    private Toolbar toolbar;
    Utils utl;
    int changeCount = 0;
    /**
     * Running total of dy in the direction that would toggle the bars, reset to 0 on each toggle.
     */
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.titleText = (TextView) findViewById(R.id.toolbar_title);
        this.textView = (TextView) findViewById(R.id.textView);
        this.rootTextParent = (RelativeLayout) findViewById(R.id.rootTextParent);
        this.imgTheme = (ImageView) findViewById(R.id.imgTheme);
        this.imgNext = (ImageView) findViewById(R.id.imgNext);
        this.imgPrv = (ImageView) findViewById(R.id.imgPrv);
        this.imgShare = (ImageView) findViewById(R.id.imgShare);
        this.sv = (ObservableScrollView) findViewById(R.id.scrollView);
        this.bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        this.imgCopy = (ImageView) findViewById(R.id.imgCopy);
        this.utl = new Utils(this);
        // Applied before the list loads, so the theme and font are right even when the list is
        // empty.
        setTextTheme();
        this.items = Item.listAll(Item.class);
        // With no stories the activity stops here, leaving the buttons without listeners and the
        // toolbar not set as the action bar.
        if (this.items.size() == 0) {
            return;
        }
        // Reversed so index 0 is the last record listAll returns, and the index from the intent is
        // read against this order.
        Collections.reverse(this.items);
        // Must lie within the list, since setTextToView reads items at this index directly.
        this.index = getIntent().getIntExtra("index", 0);
        setTextToView();
        this.imgTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag, then setTextTheme redraws from it.
                DetailActivity.this.utl.saveBoolPreferences("is_dark_theme", !DetailActivity.this.utl.loadBoolPreferences("is_dark_theme", false));
                DetailActivity.this.setTextTheme();
            }
        });
        this.imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps forward: with 5 stories, next from index 4 goes to 0.
                if (DetailActivity.this.index < DetailActivity.this.items.size() - 1) {
                    DetailActivity.this.index++;
                } else {
                    DetailActivity.this.index = 0;
                }
                DetailActivity.this.changeCount++;
                DetailActivity.this.setTextToView();
            }
        });
        this.imgPrv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps backward: with 5 stories, previous from index 0 goes to 4.
                if (DetailActivity.this.index == 0) {
                    DetailActivity.this.index = DetailActivity.this.items.size() - 1;
                } else {
                    DetailActivity.this.index--;
                }
                DetailActivity.this.changeCount++;
                DetailActivity.this.setTextToView();
            }
        });
        this.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActivity.this.shareStory();
            }
        });
        this.imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActivity.this.copyStory();
            }
        });
        // Set after the listeners, and skipped along with them when the list is empty.
        setSupportActionBar(this.toolbar);
        // Hides the toolbar and bottom bar when scrolling down, shows them when scrolling up
        this.sv.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // A positive dy means scrolling down and a negative one means scrolling up.
                int dy = y - oldy;
                // At the very top no toggle happens, though dy is still added to the total below.
                if (DetailActivity.this.sv.getScrollY() != 0) {
                    // The check uses the total from earlier events, so with steps of 8 the sum
                    // reaches 24 after three moves and the bars hide on the fourth event.
                    if (DetailActivity.this.scrolledDistance > HIDE_THRESHOLD && DetailActivity.this.controlsVisible) {
                        DetailActivity.this.hideViews();
                        DetailActivity.this.controlsVisible = false;
                        DetailActivity.this.scrolledDistance = 0;
                    } else if (DetailActivity.this.scrolledDistance < -HIDE_THRESHOLD && !DetailActivity.this.controlsVisible) {
                        DetailActivity.this.showViews();
                        DetailActivity.this.controlsVisible = true;
                        DetailActivity.this.scrolledDistance = 0;
                    }
                }
                // Only movement that would change the current state counts, which is down while
                // shown or up while hidden. Reversing direction does not reset the total.
                if ((DetailActivity.this.controlsVisible && dy > 0) || (!DetailActivity.this.controlsVisible && dy < 0)) {
                    DetailActivity.this.scrolledDistance += dy;
                }
            }
        });
    }

    void setTextTheme() {
        // Font size defaults to 18 and is stored as a long, which is widened to float for
        // setTextSize.
        this.textView.setTextSize(this.utl.loadLongPreferences("font_size", 18L));
        if (this.utl.loadBoolPreferences("is_dark_theme", false)) {
            this.rootTextParent.setBackgroundColor(Color.parseColor("#000000"));
            this.textView.setTextColor(Color.parseColor("#FFFFFF"));
            // The button shows the opposite theme, the one a press switches to.
            this.imgTheme.setImageResource(R.drawable.ic_day_theme);
            return;
        }
        this.rootTextParent.setBackgroundColor(Color.parseColor("#FFFFFF"));
        this.textView.setTextColor(Color.parseColor("#000000"));
        this.imgTheme.setImageResource(R.drawable.ic_night_theme);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_font_size:
                showFontSizeDialog();
                break;
            case R.id.action_change_theme:
                changeThemeDialog();
                break;
        }
        return true;
    }

    void setTextToView() {
        // Marks and saves on each display, so stories stepped through with next and previous count
        // as read too.
        this.items.get(this.index).setReaded(true);
        if (this.items.get(this.index).getIsnew() == 1) {
            this.items.get(this.index).setIsnew(0);
            Log.d("DEBUG", "is saved ");
        }
        this.items.get(this.index).save();
        // MainActivity.items is indexed with this activity's index, so the two lists must share
        // the same order for the right entry to change.
        if (MainActivity.items != null) {
            MainActivity.items.get(this.index).setReaded(true);
            MainActivity.items.get(this.index).setIsnew(0);
        }
        String text = this.items.get(this.index).getItemText();
        // Newlines become <br /> because Html.fromHtml would otherwise collapse them.
        this.textView.setText(Html.fromHtml(text.replaceAll("(\r\n|\n)", "<br />")));
        this.titleText.setText(this.items.get(this.index).getItemTitle());
        // Each new story starts at the top.
        this.sv.smoothScrollTo(0, 0);
    }

    private void hideViews() {
        // Slides each bar off its own edge by its own height, the toolbar up and the bottom bar
        // down.
        this.toolbar.animate().translationY(-this.toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f));
        this.bottomBar.animate().translationY(this.bottomBar.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f));
    }

    private void showViews() {
        this.toolbar.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f));
        this.bottomBar.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f));
    }

    void shareStory() {
        // Both share and copy put this promo line and a blank line before the story text.
        String appLink = "Get more stories from " + Utils.shortUrl + "\n\n";
        String shareBody = appLink + this.items.get(this.index).getItemText();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, this.items.get(this.index).getItemTitle());
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
    }

    void copyStory() {
        String appLink = "Get more stories from " + Utils.shortUrl + "\n\n";
        String textTitle = this.items.get(this.index).getItemTitle();
        // Copy also inserts the title line, which share sends as the subject instead.
        String textBody = appLink + textTitle + "\n" + this.items.get(this.index).getItemText();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(textTitle, textBody);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), "Story Copied to Clipboard!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Sets MainActivity's static flag before the activity finishes.
        MainActivity.isShowAd = true;
        super.onBackPressed();
    }

    void showFontSizeDialog() {
        int indexSelected;
        // Maps the stored size to a list position: 16 to 0, 18 to 1 and any other value to 2, so a
        // stored 17 preselects the 20 entry.
        if (16 == this.utl.loadLongPreferences("font_size", 18L)) {
            indexSelected = 0;
        } else if (18 == this.utl.loadLongPreferences("font_size", 18L)) {
            indexSelected = 1;
        } else {
            indexSelected = 2;
        }
        new MaterialDialog.Builder(this).title("Change Font Size").items(R.array.font_sizes).itemsCallbackSingleChoice(indexSelected, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                Log.d("DEBUG", "Selected " + which + " " + text);
                // Reverses the same mapping, and any position past 1 saves 20.
                if (which == 0) {
                    DetailActivity.this.utl.saveLongPreferences("font_size", 16L);
                } else if (which == 1) {
                    DetailActivity.this.utl.saveLongPreferences("font_size", 18L);
                } else {
                    DetailActivity.this.utl.saveLongPreferences("font_size", 20L);
                }
                // Redraws at once with the new size.
                DetailActivity.this.setTextTheme();
                return true;
            }
        }).positiveText("SET").show();
    }

    void changeThemeDialog() {
        int indexSelected;
        // Position 1 is the dark theme and position 0 the light one, matching the save below.
        if (this.utl.loadBoolPreferences("is_dark_theme", false)) {
            indexSelected = 1;
        } else {
            indexSelected = 0;
        }
        new MaterialDialog.Builder(this).title("Change Theme").items(R.array.text_theme).itemsCallbackSingleChoice(indexSelected, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                Log.d("DEBUG", "Selected " + which + " " + text);
                if (which == 0) {
                    DetailActivity.this.utl.saveBoolPreferences("is_dark_theme", false);
                } else {
                    DetailActivity.this.utl.saveBoolPreferences("is_dark_theme", true);
                }
                DetailActivity.this.setTextTheme();
                return true;
            }
        }).positiveText("SET").show();
    }
}
