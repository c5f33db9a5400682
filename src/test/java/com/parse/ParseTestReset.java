package com.parse;

/** Undoes Parse.initialize so that the next test's Application can start Parse again. */
public final class ParseTestReset {
	private ParseTestReset() {
	}

	public static void reset() {
		ParseEventuallyQueue queue = Parse.eventuallyQueue;
		Parse.eventuallyQueue = null;
		if (queue != null) {
			try {
				queue.onDestroy();
			} catch (RuntimeException ignored) {
				// its handler thread is already gone under Robolectric
			}
		}
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
	}
}
