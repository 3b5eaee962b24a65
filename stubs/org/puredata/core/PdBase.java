/*
 * Stand-in for libpd's PdBase (libpd's engine is native Android code, not served here; see
 * README). It plays no patch: it logs each message it is sent as "receiver value" under the tag
 * "PdBase", and hands a message sent to a subscribed name to the receiver, as a subscription does.
 */
package org.puredata.core;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class PdBase {
	private static final String TAG = "PdBase";
	private static final Set<String> subscriptions = new HashSet<String>();
	private static PdReceiver receiver;
	private static int lastHandle;

	private PdBase() {}

	public static synchronized void setReceiver(PdReceiver r) {
		receiver = r;
	}

	public static synchronized void subscribe(String symbol) {
		subscriptions.add(symbol);
	}

	/**
	 * Returns nothing in this stub, whereas libpd's sendBang and sendFloat return an int error
	 * code.
	 */
	public static synchronized void sendBang(String recv) {
		Log.i(TAG, recv + " bang");
		if (receiver != null && subscriptions.contains(recv)) receiver.receiveBang(recv);
	}

	public static synchronized void sendFloat(String recv, float x) {
		Log.i(TAG, recv + " " + x);
		if (receiver != null && subscriptions.contains(recv)) receiver.receiveFloat(recv, x);
	}

	public static synchronized int openPatch(File file) throws IOException {
		if (!file.isFile()) throw new IOException("No such patch: " + file);
		return ++lastHandle;
	}

	public static void closePatch(int handle) {
		// The stand-in loads no patch, so there is nothing to free.
	}

	public static synchronized void release() {
		subscriptions.clear();
		receiver = null;
	}
}
