/*
 * Robolectric tests that launch Valteto, answer its bindService call with a PdService binder, and
 * drive the pad, buttons, seekbars and preset dialogs. They check views, toasts and the
 * notification, and read the messages PdBase logged. Every test calls start() first: it binds,
 * waits for the notification that marks audio as started, and clears the log, so each later sent()
 * returns only what the step under test produced. Helpers idle the main looper after each action
 * because the activity finishes some work in posted tasks.
 */
package com.valteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puredata.android.service.PdService;
import org.puredata.core.PdBase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Drives Valteto as Android starts it and reads what reached pd from the PdBase stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public class ValtetoTest {
	/**
	 * Index-aligned with RECEIVERS: the bar at BARS[i] sends to RECEIVERS[i], which the seekbar
	 * test relies on.
	 */
	private static final int[] BARS = { R.id.Rust, R.id.Oxide, R.id.Corrosion, R.id.Time, R.id.Feedback, R.id.Mix };
	private static final String[] RECEIVERS = { "rust", "oxide", "corrosion", "delayMs", "delayFeedback", "delayMix" };

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Valteto> controller;
	private Valteto activity;

	/** Launches Valteto, doing the system's part of binding PdService, and waits for the connection. */
	private void start() throws InterruptedException {
		// Robolectric binds no service by itself, so the binder of a newly created PdService is
		// registered as the result of Valteto's bindService call.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PdService.class),
				Robolectric.buildService(PdService.class).create().get().onBind(null));
		controller = Robolectric.buildActivity(Valteto.class).setup();
		activity = controller.get();
		// The notification is posted by PdService.startAudio, so it shows that the connection was
		// handled. This waits up to about 5 s (500 rounds of 10 ms) and runs posted main-thread
		// work each round.
		for (int i = 0; i < 500 && notification() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Drops whatever startup sent, so tests see only messages from their own steps.
		ShadowLog.clear();
	}

	private Notification notification() {
		List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		return all.isEmpty() ? null : all.get(0);
	}

	/**
	 * Drains the log, so each call returns the messages since the previous call, in send order, as
	 * "receiver value" strings.
	 */
	private static List<String> sent() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PdBase")) messages.add(item.msg);
		ShadowLog.clear();
		return messages;
	}

	private static List<String> list(String... messages) {
		return java.util.Arrays.asList(messages);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int image(int id) {
		// Gives the drawable resource the button's image was made from, which tells the button
		// states apart.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Touches the pad at half its width and a quarter of its height. */
	private void touch(int action) {
		View pad = activity.findViewById(R.id.keys);
		// At this point the app sends oscFreq 0.5 and balance 0.25 (playSample 0.5 and
		// samplerFilter 0.25 in sampler mode). So x gives the first value and y the second.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
				pad.getWidth() / 2f, pad.getHeight() / 4f, 0));
	}

	private int[] progress() {
		int[] values = new int[BARS.length];
		for (int i = 0; i < BARS.length; i++) values[i] = ((SeekBar) activity.findViewById(BARS[i])).getProgress();
		return values;
	}

	private Spinner presets() {
		return activity.findViewById(R.id.presets);
	}

	private void savePreset(String name) {
		click(R.id.savePres);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog deleteSelectedPreset() {
		click(R.id.deletePres);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void startsWithRedoxAndAudioThenLeaves() throws Exception {
		start();
		// These are the values of Redox, the first preset, which set the bars at start. With no
		// presets the bars stay at 0, as the last test shows.
		assertEquals(list(100, 70, 50, 50, 20, 50), list(progress()));
		assertEquals(2, presets().getCount());
		assertEquals("Redox", presets().getItemAtPosition(0).toString());
		assertEquals("Blubb", presets().getItemAtPosition(1).toString());
		// The patch is copied from the resources into the cache directory, since openPatch needs
		// an existing file.
		assertTrue(new java.io.File(activity.getCacheDir(), "test2.pd").isFile());
		Notification ongoing = notification();
		assertEquals("Valteto", ongoing.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Valteto.class.getName(),
				shadowOf(ongoing.contentIntent).getSavedIntent().getComponent().getClassName());

		// Destroying the activity must stop audio, which removes the notification, and unbind
		// exactly one connection.
		controller.destroy();
		assertNull(notification());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		// After PdBase.release nothing is subscribed, so a bang to android is only logged. Unlike
		// during recording, it brings no mic 0.0.
		PdBase.sendBang("android");
		assertEquals(list("android bang"), sent());
	}

	@Test
	public void synthPadPlaysNotes() throws Exception {
		start();
		touch(MotionEvent.ACTION_DOWN);
		// Down sends the position and then noteOn. Move repeats only the position. Up sends
		// noteOff alone.
		assertEquals(list("oscFreq 0.5", "balance 0.25", "noteOn bang"), sent());
		touch(MotionEvent.ACTION_MOVE);
		assertEquals(list("oscFreq 0.5", "balance 0.25"), sent());
		touch(MotionEvent.ACTION_UP);
		assertEquals(list("noteOff bang"), sent());
	}

	/** Holds with the button, plays the pad, then releases the hold, which alone sends stop. */
	private void holdKeepsPlayingUntilReleased(int button, int held, int free, String stop) {
		click(button);
		assertEquals(held, image(button));
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		// While held, lifting off the pad must not stop the sound. Only the second click on the
		// hold button does, and that click sends nothing else.
		assertFalse(sent().contains(stop));
		click(button);
		assertEquals(list(stop), sent());
		assertEquals(free, image(button));
	}

	@Test
	public void holdSynthKeepsTheNoteUntilReleased() throws Exception {
		start();
		holdKeepsPlayingUntilReleased(R.id.HoldSynth, R.drawable.synth_hold_in, R.drawable.synth_hold_ut, "noteOff bang");
	}

	@Test
	public void modeButtonSwitchesBetweenSynthAndSampler() throws Exception {
		start();
		// The toggle image shows the mode: sampler_hold_ut in sampler mode and synth_hold_in back
		// in synth mode, where the pad plays notes again.
		click(R.id.SynthToggle);
		assertEquals(R.drawable.sampler_hold_ut, image(R.id.SynthToggle));
		click(R.id.SynthToggle);
		assertEquals(R.drawable.synth_hold_in, image(R.id.SynthToggle));
		touch(MotionEvent.ACTION_DOWN);
		assertEquals(list("oscFreq 0.5", "balance 0.25", "noteOn bang"), sent());
	}

	@Test
	public void recordButtonAndFullRecordingEndRecording() throws Exception {
		start();
		click(R.id.RecordButton);
		assertEquals(list("mic 1.0"), sent());
		assertEquals(R.drawable.rec_in, image(R.id.RecordButton));
		click(R.id.RecordButton);
		assertEquals(list("mic 0.0"), sent());
		assertEquals(R.drawable.rec_ut, image(R.id.RecordButton));

		click(R.id.RecordButton);
		Thread pdAudio = new Thread(() -> PdBase.sendBang("android")); // pd sends from its audio thread
		pdAudio.start();
		pdAudio.join();
		assertEquals(R.drawable.rec_in, image(R.id.RecordButton)); // left to the UI thread
		// Running the posted task ends the recording: mic 0.0 follows the bang and the image
		// returns to rec_ut. The next click then starts a new recording, so the state was reset.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list("mic 1.0", "android bang", "mic 0.0"), sent());
		assertEquals(R.drawable.rec_ut, image(R.id.RecordButton));
		click(R.id.RecordButton);
		assertEquals(list("mic 1.0"), sent());
	}

	@Test
	public void samplerPadPlaysTheRecording() throws Exception {
		start();
		click(R.id.SynthToggle);
		touch(MotionEvent.ACTION_DOWN);
		// In sampler mode the same touch sends playSample and samplerFilter with no noteOn, and up
		// sends stopSample.
		assertEquals(list("playSample 0.5", "samplerFilter 0.25"), sent());
		touch(MotionEvent.ACTION_MOVE);
		assertEquals(list("playSample 0.5", "samplerFilter 0.25"), sent());
		touch(MotionEvent.ACTION_UP);
		assertEquals(list("stopSample bang"), sent());
	}

	@Test
	public void holdSamplerKeepsPlayingUntilReleased() throws Exception {
		start();
		click(R.id.SynthToggle);
		holdKeepsPlayingUntilReleased(R.id.HoldSampler, R.drawable.sampler_hold_in, R.drawable.sampler_hold_ut,
				"stopSample bang");
	}

	@Test
	public void seekbarsSendEffectsAndFocusAndRestartResendThem() throws Exception {
		start();
		List<String> expected = new ArrayList<String>();
		// Each setProgress(40) sends its receiver 0.4 at once. Regaining focus and restarting
		// after stop each resend all six current values in bar order.
		for (int i = 0; i < BARS.length; i++) {
			((SeekBar) activity.findViewById(BARS[i])).setProgress(40);
			expected.add(RECEIVERS[i] + " 0.4");
		}
		assertEquals(expected, sent());
		activity.onWindowFocusChanged(true);
		assertEquals(expected, sent());
		controller.pause().stop().restart();
		assertEquals(expected, sent());
	}

	@Test
	public void choosingAPresetSetsTheSeekbars() throws Exception {
		start();
		presets().setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// These are Blubb's values. The Time bar at 80 reaches pd as delayMs 0.8.
		assertEquals(list(50, 30, 0, 80, 70, 80), list(progress()));
		assertTrue(sent().contains("delayMs 0.8"));
	}

	@Test
	public void savingStoresListsAndSelectsThePreset() throws Exception {
		start();
		((SeekBar) activity.findViewById(R.id.Rust)).setProgress(10);
		savePreset("Mine");
		assertEquals("Mine has been saved.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, presets().getCount());
		assertEquals("Mine", presets().getSelectedItem().toString());
		// Selecting another preset and then Mine again shows that the Rust value 10 was stored
		// with Mine, not merely left on the bar.
		presets().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		presets().setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, progress()[0]);
	}

	@Test
	public void savingRefusesEmptyAndTakenNames() throws Exception {
		start();
		savePreset("");
		assertEquals("Preset name must be at least 1 character long.", ShadowToast.getTextOfLatestToast());
		savePreset("Blubb");
		assertEquals("You already have a preset named Blubb.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, presets().getCount());
	}

	@Test
	public void deletingRemovesTheSelectedPreset() throws Exception {
		start();
		AlertDialog dialog = deleteSelectedPreset();
		// The dialog names the selected preset, Redox at position 0. After the deletion is
		// confirmed, Blubb moves up to position 0.
		assertEquals("Delete preset Redox?", shadowOf(dialog).getMessage().toString());
		assertEquals("Redox has been deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, presets().getCount());
		assertEquals("Blubb", presets().getItemAtPosition(0).toString());
	}

	@Test
	public void withoutPresetsNoDeleteDialogAndNoStartPreset() throws Exception {
		start();
		// Two deletions empty the list. A third click on delete opens no dialog, so the latest
		// dialog is still the second one.
		deleteSelectedPreset();
		AlertDialog last = deleteSelectedPreset();
		click(R.id.deletePres);
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());

		// Deletions persist into a fresh launch: with no presets left, nothing is selected and
		// every bar starts at 0.
		controller.destroy();
		start();
		assertEquals(0, presets().getCount());
		assertEquals(list(0, 0, 0, 0, 0, 0), list(progress()));
	}

	/**
	 * Boxes bar positions so they compare equal to an expected List<Integer>; list(String...)
	 * builds the message lists.
	 */
	private static List<Integer> list(int... values) {
		List<Integer> boxed = new ArrayList<Integer>();
		for (int v : values) boxed.add(v);
		return boxed;
	}
}
