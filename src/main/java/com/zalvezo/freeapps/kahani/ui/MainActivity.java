package com.zalvezo.freeapps.kahani.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.zalvezo.freeapps.kahani.R;
import com.zalvezo.freeapps.kahani.adapter.SimpleRecyclerAdapter;
import com.zalvezo.freeapps.kahani.model.Item;
import com.zalvezo.freeapps.kahani.util.Utils;

import java.util.Collections;
import java.util.List;

/**
 * The story list, newest first. DetailActivity marks what it shows in items, at the same index,
 * and sets isShowAd when the reader goes back.
 */
public class MainActivity extends AppCompatActivity {
    public static List<Item> items;
    public static boolean isShowAd = false;
    SimpleRecyclerAdapter adapter;
    Utils util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        util = new Utils(this);
        // Reversed as DetailActivity reverses it, so a row's position is the reader's "index".
        items = Item.listAll(Item.class);
        Collections.reverse(items);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimpleRecyclerAdapter(this, items);
        adapter.SetOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent detailIntent = new Intent(MainActivity.this, DetailActivity.class);
                detailIntent.putExtra("index", position);
                startActivity(detailIntent);
            }
        });
        recyclerView.setAdapter(adapter);
        // total_item is the server's count, stored by SplashActivity.
        if (util.isConnectedToInternet() && util.loadIntPreferences("total_item") > items.size()) {
            getNewItems();
        }
    }

    /**
     * Saves the verified server stories after the ones the device has, in server order, as new
     * items at the top of the list.
     */
    void getNewItems() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
        query.whereEqualTo("isVerified", true);
        query.orderByAscending("createdAt");
        query.setSkip(items.size());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> it, ParseException e) {
                if (e != null) {
                    Log.d("DEBUG", "Error: " + e.getMessage());
                    return;
                }
                for (ParseObject po : it) {
                    String fullText = po.getString("text");
                    Item item = new Item(po.getString("title"), Utils.shortText(fullText), fullText, false, 1);
                    item.save();
                    items.add(0, item);
                }
                adapter.notifyItemRangeInserted(0, it.size());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows what the reader changed: read rows and cleared NEW labels.
        adapter.notifyDataSetChanged();
        if (isShowAd) {
            isShowAd = false;
            Intent adIntent = new Intent(this, ShowAdActivity.class);
            adIntent.putExtra("ad_network", util.loadPreferences("ad_network"));
            startActivity(adIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post) {
            startActivity(new Intent(this, PostActivity.class));
        }
        return true;
    }
}
