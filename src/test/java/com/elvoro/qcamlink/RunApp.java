/*
 * Starts the app and walks the visible view tree depth first, printing each non-empty text so the
 * output lists what a user would read on the first page.
 */
package com.elvoro.qcamlink;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric (MainActivity through the manifest and GlobalApplication) and
 * prints what its first page shows. Not a test: run it with mvn test -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void start() {
		MainActivity activity = AppTestSupport.start();
		System.out.println("First page: " + (activity.getIsInPreviewPlayer() ? "live" : "devices"));
		print(activity.getWindow().getDecorView());
	}

	private void print(View view) {
		// isShown is false for a view under a hidden parent as well, so a hidden branch is skipped
		// as a whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
