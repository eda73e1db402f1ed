/*
 * Callback contract for reacting to scroll position changes of an ObservableScrollView.
 */
package com.zalvezo.freeapps.kahani.util;

public interface ScrollViewListener {

	/**
	 * Receives the view, then its new and previous scroll offsets.
	 */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy);
}
