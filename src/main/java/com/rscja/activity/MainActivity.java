/*
 * Runs single or repeated barcode scans through the shared ScanServiceConnection and tallies the
 * outcomes on screen. onCreate installs a callback listener and binds the scan service. A click on
 * the scan button, or one of the listed key codes, calls beginScanning, which either issues one
 * scan or, in auto mode, hands ScanLoopRunnable to the executor. The loop, the timer thread and
 * the remote callback run off the main thread and reach the views only by posting messages to
 * handler. The volatile flags readyToScan and scanning pace the loop and end it.
 */
package com.rscja.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.R;
import com.rscja.scanservice.ScanService;
import com.rscja.util.BeepPlayer;
import com.rscja.util.DebugLog;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MainActivity extends Activity implements View.OnClickListener {
	private Button scanButton;
	/**
	 * Cleared by startScan before every request; the auto loop issues the next scan only once
	 * this is true again.
	 */
	private volatile boolean readyToScan = true;
	/**
	 * Milliseconds to wait after a result before the next auto scan, read from intervalInput when
	 * an auto run begins.
	 */
	private int intervalMs;
	private CheckBox autoCheckBox;
	private EditText intervalInput;
	private EditText dataText;
	private TextView totalView;
	private ScanLoopRunnable scanLoop = new ScanLoopRunnable();
	/**
	 * Only ScanLoopRunnable is submitted here; onDestroy shuts it down.
	 */
	ScheduledExecutorService executor = Executors.newScheduledThreadPool(20);
	/**
	 * True only while an auto run is active; clearing it ends both the scan loop and the elapsed
	 * timer thread.
	 */
	private volatile boolean scanning;
	private TextView successView;
	private TextView failView;
	private EditText initDataInput;
	private CheckBox compareCheckBox;
	private TextView errorView;
	private String logTag = "MainActivity";
	private Button barcodeSetButton;
	private Button stopButton;
	private Button cleanButton;
	/**
	 * Copy of compareCheckBox taken when scanning begins; updateUI reads this copy, not the box.
	 */
	private boolean compareEnabled;
	private TextView speedView;
	private TextView countTimeView;
	private int errorCount = 0;
	private int failCount = 0;
	private int successCount = 0;
	private int totalCount = 0;
	private int elapsedSeconds = 0;
	private TextView decodeTimeView;
	/**
	 * decodeStartTime is set by startScan and subtracted in the callback to give each result's
	 * decode time; scanStartTime marks the start of the current auto run.
	 */
	long decodeStartTime = System.currentTimeMillis();
	long scanStartTime = System.currentTimeMillis();
	private ScanServiceConnection scanService = ScanServiceConnection.getInstance();

	private class ElapsedTimerRunnable implements Runnable {

		@Override
		public void run() {
			// Posts a tick about every half second carrying whole seconds since scanStartTime,
			// e.g. 2600 ms elapsed gives 2.
			while (scanning) {
				SystemClock.sleep(500);
				Message msg = handler.obtainMessage(MSG_TICK);
				msg.arg1 = (int) ((System.currentTimeMillis() - scanStartTime) / 1000);
				handler.sendMessage(msg);
			}
		}
	}

	private class ScanLoopRunnable implements Runnable {

		@Override
		public void run() {
			// A new timer thread is started for each run and ends by itself once scanning turns
			// false.
			new Thread(new ElapsedTimerRunnable()).start();
			startScan();
			// While readyToScan is false the loop only checks the flags again; each arriving
			// result sets it, after which the loop waits intervalMs and scans again.
			while (scanning) {
				if (readyToScan) {
					SystemClock.sleep(intervalMs);
					startScan();
				}
			}

			// Sent once the loop exits, so the controls are enabled again on the main thread.
			handler.sendEmptyMessage(MSG_STOP);
		}
	};

	int MSG_STOP = 0;
	int MSG_RESULT = 1;
	int MSG_TICK = 2;
	/**
	 * Created on the main thread, so every view change coming from the loop, the timer or the
	 * callback runs there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_STOP) {
				{
					setControlsEnabled(true);
				}
			} else if (msg.what == MSG_RESULT) {
				{
					if (msg.obj != null) {
						updateUI(msg.obj.toString(), msg.arg1);
					} else {
						updateUI(null, msg.arg1);
					}
				}
			} else if (msg.what == MSG_TICK) {
				elapsedSeconds = msg.arg1;
				countTimeView.setText(String.valueOf(elapsedSeconds));
				if (totalCount > 0 && elapsedSeconds > 0) {
					// Speed is whole results per second, e.g. 25 results after 10 s shows 2; both
					// checks avoid dividing by zero.
					speedView.setText(String.valueOf(totalCount / elapsedSeconds));
				}
			}
		}
	};

	private void openBarcodeSet() {
		startActivity(new Intent(this, BarcodeSetActivity.class));
	}

	private void appendText(TextView t, String text) {
		t.append(text);
	}

	/**
	 * stopButton and cleanButton are not touched, so a locked auto run can still be stopped.
	 */
	private void setControlsEnabled(boolean enabled) {
		autoCheckBox.setEnabled(enabled);
		compareCheckBox.setEnabled(enabled);
		initDataInput.setEnabled(enabled);
		barcodeSetButton.setEnabled(enabled);

		scanButton.setEnabled(enabled);
		intervalInput.setEnabled(enabled);
	}

	private void initViews() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			setTitle(getTitle() + " v" + pi.versionName );
		} catch (Exception ex) {
		}

		speedView = findViewById(R.id.tvSpeed);
		countTimeView = findViewById(R.id.tvCountTime);
		cleanButton = findViewById(R.id.btnClean);
		scanButton = findViewById(R.id.btScan);
		stopButton = findViewById(R.id.btnStop);
		barcodeSetButton = findViewById(R.id.btnBarcodeSet);
		
		barcodeSetButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		cleanButton.setOnClickListener(this);

		dataText = findViewById(R.id.tvData);

		initDataInput = findViewById(R.id.etInitData);
		compareCheckBox = findViewById(R.id.cbCompare);
		autoCheckBox = findViewById(R.id.cbAuto);
		
		intervalInput = findViewById(R.id.etInterval);
		decodeTimeView = findViewById(R.id.tvDecodeTime);
		errorView = findViewById(R.id.tvError);
		successView = findViewById(R.id.tvSuccess);
		failView = findViewById(R.id.tvFail);
		totalView = findViewById(R.id.tvTotal);
	}
	
	private void startScan() {
		DebugLog.printInfo(logTag, "MainActivit startScan()");
		readyToScan = false;
		
			// Taken just before the request so the callback's difference covers the full round
			// trip.
			decodeStartTime = System.currentTimeMillis();
			DebugLog.printInfo(logTag, "startDecodetime ="+decodeStartTime);
			if(scanService != null){
				scanService.startScan();
			}
			
	}

	private void beginScanning() {
		DebugLog.printInfo(logTag, "MainActivit startScan2()");
		// Counters are reset on every start, single scans included, so each single scan tallies
		// from zero.
		resetCounters();
		compareEnabled = compareCheckBox.isChecked();
		if (autoCheckBox.isChecked())
		{
			// The interval field must hold a whole number of milliseconds; the loop sleeps this
			// long between scans. Without one no auto run starts.
			try {
				intervalMs = Integer.parseInt(intervalInput.getText().toString());
			} catch (NumberFormatException e) {
				return;
			}
			// Controls are locked only after the interval parsed, so a bad entry leaves the screen
			// usable.
			setControlsEnabled(false);
			
			scanning = true;
			countTimeView.setText("0");
			elapsedSeconds = 0;
			scanStartTime = System.currentTimeMillis();
			executor.execute(scanLoop);
		} else {
			DebugLog.printInfo(logTag, "-------Thread-----------");
			startScan();
		}
	}

	private void stopScan() {
		DebugLog.printInfo(logTag, "MainActivit stopScan");
		if(scanService != null){
			scanService.stopScan();
		}
		// With scanning false the loop exits and posts MSG_STOP; in single mode the flag is
		// already false.
		scanning = false;
	}
	
	private void updateUI(String value, int dTime) {
		DebugLog.printInfo(logTag, "updateUI begin!");
		decodeTimeView.setText(String.valueOf(dTime));
		totalCount++;
		totalView.setText(String.valueOf(totalCount));

		// The log is emptied once it passes 1000 characters, before the new line is added, so its
		// size stays bounded.
		if (dataText.getText().length() > 1000) {
			dataText.setText("");
		}
		// A null or empty value counts as a failure; any other value beeps and counts as a
		// success.
		if (value != null && value.length() > 0) {
			BeepPlayer.getInstance(MainActivity.this).playBeep();
			successCount++;
			successView.setText(String.valueOf(successCount));
			appendText(dataText, value);
			if (compareEnabled) {
				// In compare mode the first successful read becomes the reference when the field
				// is empty, and each later read that differs from it adds one error, so errors
				// never exceed successes.
				if (TextUtils.isEmpty(initDataInput.getText())) {
					initDataInput.setText(value);
				} else {
					if (!value.equals(initDataInput.getText().toString())) {
						errorCount++;
						errorView.setText(String.valueOf(errorCount));
					}
				}
			}
		} else {
			appendText(dataText, "扫描失败");
			failCount++;
			failView.setText(String.valueOf(failCount));
		}
	appendText(dataText, "\n");
	
	DebugLog.printInfo(logTag, "updateUI end!");
	}

	void resetCounters() {
		speedView.setText("0");
		decodeTimeView.setText("0");
		errorView.setText("0");
		failView.setText("0");
		successView.setText("0");
		totalView.setText("0");
		dataText.setText("");
		errorCount = 0;
		failCount = 0;
		successCount = 0;
		totalCount = 0;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btScan:

			beginScanning();
			break;
		case R.id.btnBarcodeSet:

			openBarcodeSet();
			break;
		case R.id.btnClean:
			resetCounters();
			break;
		case R.id.btnStop:
			scanning = false;
			stopScan();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		// The listener posts each result to the handler; it must be set before the bind completes.
		scanService.listener = new IScanCallbackListener.Stub() {
			@Override
			public void onScanResult(int barcodeCode, int codeLen, byte[] data, Map map) {
				Message msg = handler.obtainMessage(MSG_RESULT);
				// Runs on a binder thread; the milliseconds since startScan go into arg1 as the
				// decode time.
				msg.arg1 = (int) (System.currentTimeMillis() - decodeStartTime);
				// Only a ResultCode equal to Integer 1 passes the BarcodeData entry on; any other
				// code, or none, gives null, which updateUI counts as a failure.
				msg.obj = Integer.valueOf(1).equals(map.get("ResultCode")) ? map.get("BarcodeData") : null;
				handler.sendMessage(msg);
				// Set after the message is queued; this is what lets the auto loop schedule the
				// next scan.
				readyToScan = true;
			}
		};
		// BIND_AUTO_CREATE starts the service if needed; onServiceConnected then picks the
		// interface and opens it.
		bindService(new Intent(this, ScanService.class), scanService, Context.BIND_AUTO_CREATE);
		
		// create the beep player before the first scan result arrives
		BeepPlayer.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		DebugLog.printInfo(logTag, "MainActivit onDestroy");
		super.onDestroy();
		// The loop and timer thread stop at their next flag check; shutdown lets a running loop
		// finish rather than interrupting it.
		scanning = false;
		executor.shutdown();
		scanService.unbind(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of these codes counts, not repeats. During an auto run a press
		// stops it; otherwise it begins scanning as the scan button would. The event still goes on
		// to the superclass.
		if ((keyCode == 139 || keyCode == 280 || keyCode == 293 || keyCode == 291 || keyCode == 294)
				&& event.getRepeatCount() == 0) {
			if (scanning) {
				stopScan();
				
			} else {
				beginScanning();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 选中“主页”按钮时执行
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
