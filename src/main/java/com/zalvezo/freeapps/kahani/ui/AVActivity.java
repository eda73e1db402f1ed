/*
 * Declares an empty AppCompat activity with no behavior of its own.
 */
package com.zalvezo.freeapps.kahani.ui;

import android.support.v7.app.AppCompatActivity;

public class AVActivity extends AppCompatActivity {
}
