package com.valteto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.puredata.android.service.PdService;
import org.puredata.core.PdBase;
import org.puredata.core.PdReceiver;
import org.puredata.core.utils.IoUtils;

/**
 * Single activity driving the Pure Data patch. A touch pad plays either a synth or a sampler, six
 * seekbars send effect parameters to pd as 0..1 fractions, and presets of those six values are
 * kept in SQLite.
 */
public class Valteto extends Activity
implements 	View.OnClickListener,
			View.OnTouchListener,
			SeekBar.OnSeekBarChangeListener,
			AdapterView.OnItemSelectedListener {



	// activity modes
	private static final int SYNTH = 0;
	private static final int SAMPLER = 1;

	// synthesizer mode variables
	private boolean synthIsHeld;

	// sampler mode variables
	private boolean isRecording;
	private boolean samplerIsHeld;

	// pd globals
	private final static int SAMPLERATE = 44100;

	// pd synthesizer and record/sampler variables
	/**
	 * The lock guards pdService and patch. The service callback, startAudio, stopAudio and cleanup
	 * all take it.
	 */
	private final Object lock = new Object();
	private PdService pdService = null;
	/**
	 * 0 means no patch is open. startAudio opens the patch only while this is 0, so a second call
	 * does not load it twice.
	 */
	private int patch = 0;

	// preset handling
	private Spinner presetSpinner;
	private PresetDataSource presetDataSource;
	/**
	 * onItemSelected swallows the first spinnerCount selection events. With spinnerCount set to 1
	 * in initGui, the event fired when the first adapter is attached does not override the startup
	 * preset.
	 */
	private int spinnerInitializedCount;
	private int spinnerCount;

	// GUI variables
	/**
	 * instrumentMode starts at 0, so the activity opens in SYNTH mode.
	 */
	private int instrumentMode;
	private ImageView modeButton;
	private ImageView recordButton;
	private ImageView holdSamplerButton;
	private ImageView holdSynthButton;
	private ImageView pad;
	private ImageView saveButton;
	private ImageView deleteButton;
	private SeekBar rust;
	private SeekBar oxide;
	private SeekBar corrosion;
	private SeekBar time;
	private SeekBar feedback;
	private SeekBar mix;

	/*
	 * Connection to the bound PdService; pd is initialized once
	 * the service is connected.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// initPd reaches startAudio, which locks again. Java monitors are reentrant, so this
			// does not deadlock.
			synchronized(lock) {
				pdService = ((PdService.PdBinder)service).getService();
				initPd();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {}
	};

	/*
	 * Fullscreen activity without a title bar.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Log.i("oncreate", "tjena");

		// The data source must be open before initGui, because refreshPresets reads every preset
		// from it.
		presetDataSource = new PresetDataSource(this);
		presetDataSource.open();

		initGui();
		initPdService();


		// "Redox" is one of the rows seeded when the database is created. If it was deleted,
		// loadPreset returns null and applyPreset leaves the seekbars as they are.
		Preset start = presetDataSource.loadPreset("Redox");
		applyPreset(start);
	}
	protected void onRestart() {
		super.onRestart();
		// Resends the current seekbar values to pd when the activity comes back.
		onWindowFocusChanged(true);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Each value is progress divided by max, e.g. progress 50 on a bar with max 100 sends 0.5.
		// This runs on every focus change, whether focus is gained or lost.
		PdBase.sendFloat("rust", (float) rust.getProgress() / rust.getMax());
		PdBase.sendFloat("oxide", (float) oxide.getProgress() / oxide.getMax());
		PdBase.sendFloat("corrosion", (float) corrosion.getProgress() / corrosion.getMax());
		PdBase.sendFloat("delayMs", (float) time.getProgress() / time.getMax());
		PdBase.sendFloat("delayFeedback", (float) feedback.getProgress() / feedback.getMax());
		PdBase.sendFloat("delayMix", (float) mix.getProgress() / mix.getMax());
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/***
	 * Accesses the GUI elements and defines what happens
	 * when each element is touched or changed.
	 */
	private void initGui() {

		// Access GUI images
		setContentView(R.layout.activity_synth);
		modeButton = findViewById(R.id.SynthToggle);
		recordButton = findViewById(R.id.RecordButton);
		holdSamplerButton = findViewById(R.id.HoldSampler);
		holdSynthButton = findViewById(R.id.HoldSynth);
		pad = findViewById(R.id.keys);
		// define action for each GUI element
		pad.setOnTouchListener(this);

		// Access seekbars
		rust = findViewById(R.id.Rust);
		rust.setOnSeekBarChangeListener(this);
		oxide = findViewById(R.id.Oxide);
		oxide.setOnSeekBarChangeListener(this);
		corrosion = findViewById(R.id.Corrosion);
		corrosion.setOnSeekBarChangeListener(this);
		time = findViewById(R.id.Time);
		time.setOnSeekBarChangeListener(this);
		feedback = findViewById(R.id.Feedback);
		feedback.setOnSeekBarChangeListener(this);
		mix = findViewById(R.id.Mix);
		mix.setOnSeekBarChangeListener(this);

		// preset handling
		presetSpinner = findViewById(R.id.presets);
		presetSpinner.setOnItemSelectedListener(this);
		refreshPresets();

		spinnerCount = 1;

		saveButton = findViewById(R.id.savePres);
		saveButton.setOnClickListener(this);

		deleteButton = findViewById(R.id.deletePres);
		deleteButton.setOnClickListener(this);
	}

	/*
	 * Binds to PdService from a background thread.
	 */
	private void initPdService() {
		new Thread() {
			@Override
			public void run() {
				bindService(
						new Intent(Valteto.this, PdService.class),
						serviceConnection, BIND_AUTO_CREATE);
			}
		}.start();
	}

	/*
	 * Registers the message receiver, subscribes to pd messages
	 * and starts the audio.
	 */
	private void initPd() {
		PdBase.setReceiver(receiver);
		PdBase.subscribe("android");

		startAudio();

	}

	/*
	 * Initiates the audio session and defines a notification when
	 * pure data is running in the background.
	 */
	private void startAudio() {
		/* try to initialize sound with 2 outgoing and
		 * either 2, 1 or no incoming channels
		 */
		synchronized(lock) {
			// Nothing to do until the service has connected.
			if (pdService == null) return;
			// Tries stereo input first, then mono input, then output only. The activity finishes
			// only if all three fail.
			if (!(initAudio(2, 2) || initAudio(1, 2))) {// no input line found
				if (initAudio(0, 2)) { // we have a good playback
					Log.w("PdTag", "No audio input available");	// complain
				} else {
					Log.e("PdTag", "Unable to initialize audio interface"); // give up
					finish();
					return;
				}
			}

			// open the pure data patch
			if (patch == 0) {
				InputStream patchStream = null;
				try {
					patchStream = getResources().openRawResource(R.raw.skrot);
					// The raw resource is copied into the cache directory as a file for openPatch.
					// The nonzero handle is kept for closePatch.
					patch = PdBase.openPatch(IoUtils.extractResource(patchStream, "test2.pd", getCacheDir()));
					Log.i("Pure Data", "Opened skrot.pd");
				} catch (IOException ioe) {
					Log.e("PdTag", ioe.toString());
					finish();
					return;
				} // on fail complain
				// This sleep runs with the lock held, so stopAudio and cleanup wait out the full
				// second.
				try { // delay to give pd some time to
					// load the patch before sending messages
					Thread.sleep(1000);
				} catch (InterruptedException ie) {}
			}

			// set the ongoing state message
			String name = getResources().getString(R.string.app_name);
			// The intent lets the service's ongoing notification return to this activity.
			pdService.startAudio(new Intent(this, Valteto.class), R.drawable.ikon, name,
					"Return to " + name + ".");
		}
	}

	private void stopAudio() {
		synchronized(lock) {
			if (pdService != null) {
				pdService.stopAudio();
			}
		}
	}

	/**
	 * Any exception from the service counts as failure, so startAudio can fall through to the next
	 * channel layout.
	 */
	private boolean initAudio(int nIn, int nOut) {
		boolean audioOK = true;

		try {
			pdService.initAudio(SAMPLERATE, nIn, nOut, -1.0f);
		} catch (Exception e) {
			Log.e("exception initAudio", e.toString());
			audioOK = false;
		}
		return audioOK;
	}

	private void cleanup() {
		synchronized(lock) {
			// Audio is stopped before the patch is closed and pd released; the service is unbound
			// last.
			stopAudio();
			if (patch != 0) {
				PdBase.closePatch(patch);
				patch = 0;
			}
			PdBase.release();
			try {
				// unbindService throws IllegalArgumentException when the connection is not bound.
				unbindService(serviceConnection);
			} catch (IllegalArgumentException e) {
				// already unbound
				pdService = null;
			}
		}
	}

	public void onDestroy() {
		presetDataSource.close();
		cleanup();
		super.onDestroy();
	}

	/*
	 * Define actions when buttons are pressed. This is handled
	 * with a switch statement.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SynthToggle:
			if (instrumentMode == SAMPLER){
				modeButton.setImageResource(R.drawable.synth_hold_in);
				instrumentMode = SYNTH;
			} else {
				modeButton.setImageResource(R.drawable.sampler_hold_ut);
				instrumentMode = SAMPLER;
			}
		break;

		case R.id.HoldSynth:
			if (!synthIsHeld){
				synthIsHeld = true;
				holdSynthButton
				.setImageResource(R.drawable.synth_hold_in);
			} else {
				// While held, lifting the finger sends no noteOff, so it is sent here when hold is
				// released.
				synthIsHeld = false;
				PdBase.sendBang("noteOff");
				holdSynthButton
				.setImageResource(R.drawable.synth_hold_ut);
			}
		break;

		case R.id.RecordButton:
			recordSample();
		break;

		case R.id.HoldSampler:
			if (!samplerIsHeld){
				samplerIsHeld = true;
				holdSamplerButton
					.setImageResource(R.drawable.sampler_hold_in);
			} else {
				// As with the synth, stopSample is sent here because touch-up skipped it while
				// held.
				samplerIsHeld = false;
				PdBase.sendBang("stopSample");
				holdSamplerButton
					.setImageResource(R.drawable.sampler_hold_ut);
			}
		break;

		case R.id.savePres:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Save preset as:");
			final EditText input = new EditText(this);
			builder.setView(input);

			DialogInterface.OnClickListener dialogClickListener =
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// Name checks happen in savePreset. The dialog is dismissed whichever
						// button is pressed.
						savePreset(input.getText().toString());
					break;
					case DialogInterface.BUTTON_NEGATIVE:
					break;
					}
					dialog.dismiss();
				}
			};
			builder.setPositiveButton("Save", dialogClickListener);
			builder.setNegativeButton("Cancel", dialogClickListener);
			builder.show();
		break;

		case R.id.deletePres:
			// With no presets there is no selected item to name or delete, so no dialog is shown.
			if (presetSpinner.getCount() < 1) break;
			builder = new AlertDialog.Builder(this);
			dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						deleteSelectedPreset();
					break;
					case DialogInterface.BUTTON_NEGATIVE:
					break;
					}
					dialog.dismiss();
				}
			};
			builder.setMessage("Delete preset "
					+ presetSpinner.getSelectedItem().toString() + "?");
			builder.setPositiveButton("Delete", dialogClickListener);
			builder.setNegativeButton("Cancel", dialogClickListener);
			builder.show();
		break;

		}
	}

	private void recordSample() {
		// Toggles pd's "mic" between 1 (recording) and 0. The receiver also resets it to 0 when pd
		// sends a bang.
		if (!isRecording){
			recordButton.setImageResource(R.drawable.rec_in);
			PdBase.sendFloat("mic", 1.0f);
			isRecording = true;
		} else {
			recordButton.setImageResource(R.drawable.rec_ut);
			PdBase.sendFloat("mic", 0.0f);
			isRecording = false;
		}
	}

	/*
	 * Defines action for "imagebuttons" aka padinstruments.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/* get the view localised x- and y-values */
		// Touch position as a fraction of the pad size, e.g. x = 240 on a 480-pixel-wide pad gives
		// 0.5. A drag that leaves the view still delivers MOVE events, and then the fractions fall
		// outside 0..1.
		float valX = event.getX() / v.getWidth();
		float valY = event.getY() / v.getHeight();

		switch(v.getId()){
		case R.id.keys:
			switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (instrumentMode == SYNTH) { // SYNTH mode
					PdBase.sendFloat("oscFreq", valX);
					PdBase.sendFloat("balance", valY);
					PdBase.sendBang("noteOn");
				} else { // SAMPLER mode
					PdBase.sendFloat("playSample", valX);
					PdBase.sendFloat("samplerFilter", valY);
				}
			break;
			case MotionEvent.ACTION_UP:
				// Hold suppresses the stop message, so the sound continues after the finger lifts.
				if (instrumentMode == SYNTH && !synthIsHeld) { // SYNTH mode and not hold is activated
					PdBase.sendBang("noteOff");
				} else if (instrumentMode == SAMPLER && !samplerIsHeld) {
					PdBase.sendBang("stopSample");
				}
	    	break;
			case MotionEvent.ACTION_MOVE:
				if (instrumentMode == SYNTH) { // SYNTH mode
					PdBase.sendFloat("oscFreq", valX);
					PdBase.sendFloat("balance", valY);
				} else { // SAMPLER mode
					PdBase.sendFloat("playSample", valX);
					PdBase.sendFloat("samplerFilter", valY);
				}
				break;
			// Returning true for DOWN is what keeps the later MOVE and UP events coming to this
			// view. Other actions return false.
			default:
				return false;
			}
		return true;
		}
		return false;
	}

	/***
	 * When a seekbar is changed, evaluate the value
	 * and send to pure data.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// E.g. progress 30 with max 100 gives 0.3. The pd receive names match those used in
		// onWindowFocusChanged.
		float val = (float) progress / seekBar.getMax();

		switch (seekBar.getId()){
		case R.id.Rust:
			PdBase.sendFloat("rust", val);
		break;
		case R.id.Oxide:
			PdBase.sendFloat("oxide", val);
		break;
		case R.id.Corrosion:
			PdBase.sendFloat("corrosion", val);
		break;
		case R.id.Time:
			PdBase.sendFloat("delayMs", val);
		break;
		case R.id.Feedback:
			PdBase.sendFloat("delayFeedback", val);
		break;
		case R.id.Mix:
			PdBase.sendFloat("delayMix", val);
		break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		/*
		 * Load a preset. When initially initializing the presetSpinner, avoid loading
		 * a preset without user intended selection.
		 */
		if (spinnerInitializedCount < spinnerCount){
			spinnerInitializedCount++;
		} else {
	        Preset p = (Preset) parent.getItemAtPosition(position);
	        applyPreset(p);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

	/* Refresh the presets of the dropdownlist */
	private void refreshPresets() {
		// A new adapter is built on each refresh. Preset.toString supplies the text shown.
		List<Preset> presets = presetDataSource.getAllPresets();
		// fill the dropdownlist with all presets in the database
		ArrayAdapter<Preset> dataAdapter = new ArrayAdapter<Preset>(this,
			    android.R.layout.simple_spinner_item, presets);
		presetSpinner.setAdapter(dataAdapter);
	}
	/***
	 * Store a preset in the local database of the machine.
	 * If it is already existing, only a message is shown.
	 * @param name the name of the new preset
	 */
	public void savePreset(String name) {
		if (name.length() < 1){
			toastMsg("Preset name must be at least 1 character long.");
			return;
		}
		List<Preset> existingPresets = presetDataSource.getAllPresets();
		// The table has no uniqueness constraint on name, so this loop is the only duplicate
		// check. The comparison is exact and case-sensitive.
		for (Preset p : existingPresets){
			if (name.equals(p.getName())){
				toastMsg("You already have a preset named " + name + ".");
				return;
			}
		}
		Preset p = new Preset();
		p.setName(name);
		p.setRust((float) rust.getProgress() / rust.getMax());
		p.setOxide((float) oxide.getProgress() / oxide.getMax());
		p.setCorrosion((float) corrosion.getProgress()
				/ corrosion.getMax());
		p.setDelayTime((float) time.getProgress() / time.getMax());
		p.setDelayFeedback((float) feedback.getProgress()
				/ feedback.getMax());
		p.setDelayMix((float) mix.getProgress() / mix.getMax());
		presetDataSource.storePreset(p);
		refreshPresets();
		// Selects the last adapter entry to show the new preset. The Preset built here keeps id 0;
		// only the reloaded list carries database ids.
		presetSpinner.setSelection(presetSpinner.getCount()-1);
		toastMsg(name + " has been saved.");
	}

	/***
	 * Deletes the selected preset.
	 */
	private void deleteSelectedPreset() {
		// onClick opens this dialog only when the spinner has at least one item.
		Preset p = (Preset) presetSpinner.getSelectedItem();
		presetDataSource.deletePreset(p);
		toastMsg(p.getName() + " has been deleted.");
		refreshPresets();
	}

	/***
	 *  Takes a preset and applies its values to the seekbars.
	 * @param preset
	 */
	private void applyPreset(Preset preset) {
		if (preset != null) {
			// Reverses the save conversion, truncating toward zero: 0.255 on max 100 gives 25.
			// Each setProgress fires onProgressChanged, which sends the value to pd.
			rust.setProgress((int) (preset.getRust() * rust.getMax()));
			oxide.setProgress((int) (preset.getOxide() * oxide.getMax()));
			corrosion.setProgress((int) (preset.getCorrosion() * corrosion
					.getMax()));
			time.setProgress((int) (preset.getDelayTime() * time.getMax()));
			feedback.setProgress((int) (preset.getDelayFeedback() * feedback
					.getMax()));
			mix.setProgress((int) (preset.getDelayMix() * mix.getMax()));
		}
	}

	private void toastMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/* The PdReceiver receives all messages from pure data.
	 * A bang ends an ongoing recording.
	 */
	private PdReceiver receiver = new PdReceiver() {
		@Override
		public void print(String s) {}
		@Override
		public void receiveBang(String source) {
			// Sent by pd to the "android" receiver subscribed in initPd, from pd's thread, so the
			// stop branch of recordSample is mirrored on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					recordButton.setImageResource(R.drawable.rec_ut);
					PdBase.sendFloat("mic", 0.0f);
					isRecording = false;
				}
			});
		}
		@Override
		public void receiveFloat(String source, float x) {}
		@Override
		public void receiveList(String source, Object... args) {}
		@Override
		public void receiveMessage(String source, String symbol, Object... args) {}
		@Override
		public void receiveSymbol(String source, String symbol) {}
	};
}
