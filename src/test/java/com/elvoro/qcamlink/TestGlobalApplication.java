/*
 * Overrides only onTerminate to close GlobalAppManager's database and call quitThread, so each
 * test's application shuts down while the test JVM keeps running.
 */
package com.elvoro.qcamlink;

import com.elvoro.qcamlink.global.GlobalAppManager;
import com.elvoro.qcamlink.global.GlobalApplication;

/**
 * GlobalApplication as the tests run it. Robolectric calls onTerminate after every test, and
 * GlobalApplication's ends with System.exit; this one does the same shut-down without the exit.
 */
public class TestGlobalApplication extends GlobalApplication {
	@Override
	public void onTerminate() {
		GlobalAppManager.getInstance().closeDB();
		quitThread();
	}
}
