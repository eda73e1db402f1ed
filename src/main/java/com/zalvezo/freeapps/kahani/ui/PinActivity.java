package com.zalvezo.freeapps.kahani.ui;

/**
 * The main screen under the name that SplashActivity opens: the story list, adding nothing.
 */
public class PinActivity extends MainActivity {
}
