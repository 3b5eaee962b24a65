/*
 * Stand-in for libpd's PdReceiver (libpd is not served here; see README): the callbacks through
 * which PdBase hands messages sent to subscribed names back to the app.
 */
package org.puredata.core;

public interface PdReceiver {
	void print(String s);
	void receiveBang(String source);
	void receiveFloat(String source, float x);
	void receiveSymbol(String source, String symbol);
	void receiveList(String source, Object... args);
	void receiveMessage(String source, String symbol, Object... args);
}
