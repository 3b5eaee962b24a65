/*
 * Writes a small listener patch to a temporary file and opens it beside the app's patch in a pd
 * process with no GUI or audio. Each message is passed as a -send argument. The test then reads
 * pd's merged output until the process exits, fails on any load error, and requires the printed
 * bang to android.
 */
package com.valteto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Runs res/raw/skrot.pd off-line in Debian's pd with every message Valteto sends. */
public class PatchTest {
	/** Prints a bang sent to "android" and quits; quits after 10 s of logical time anyway. */
	private static final String LISTENER = "#N canvas 0 50 400 300 12;\n"
			+ "#X obj 20 20 r android;\n#X obj 20 50 print ANDROID;\n#X msg 20 80 \\; pd quit;\n"
			+ "#X obj 200 20 loadbang;\n#X obj 200 50 delay 10000;\n"
			+ "#X connect 0 0 1 0;\n#X connect 0 0 2 0;\n#X connect 3 0 4 0;\n#X connect 4 0 2 0;\n";

	@Test
	public void patchTakesEveryMessageAndEndsAFullRecording() throws Exception {
		File listener = File.createTempFile("listener", ".pd");
		Files.write(listener.toPath(), LISTENER.getBytes(StandardCharsets.UTF_8));
		List<String> command = new ArrayList<String>(Arrays.asList("pd", "-nogui", "-noaudio", "-batch",
				"-stderr", "-open", "src/main/res/raw/skrot.pd", "-open", listener.getPath()));
		// mic 1 comes last, so a printed bang can only follow a freshly started recording. If none
		// comes, the delay in LISTENER quits pd after 10 s of logical time and the second
		// assertion fails.
		for (String message : new String[] { "oscFreq 0.5", "balance 0.3", "noteOn", "noteOff",
				"playSample 0.5", "samplerFilter 0.4", "stopSample", "rust 0.5", "oxide 0.5",
				"corrosion 0.5", "delayMs 0.5", "delayFeedback 0.5", "delayMix 0.5", "mic 0", "mic 1" }) {
			command.add("-send");
			command.add(message);
		}
		Process pd = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reading to end of stream blocks until pd exits, which the listener's quit message
		// causes.
		String output = new String(pd.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		pd.waitFor();
		assertFalse(output, output.contains("no such object") || output.contains("couldn't create")
				|| output.toLowerCase().contains("error"));
		assertTrue(output, output.contains("ANDROID: bang"));
	}
}
