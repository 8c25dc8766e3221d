/*
 * Lets the user read and write single scanner-engine parameters through whichever interface
 * ScanServiceConnection holds, with one button group per interface. onCreate finds the views and
 * routes every button to onClick. onClick reads the group's text fields, parses them as decimal
 * integers and makes one remote call on the matching service. Each group checks its own service
 * for null, so only the group whose interface was bound reaches the scanner. Outcomes are shown
 * only as short "ok" or "fail" toasts, and remote failures are printed, not rethrown.
 */
package com.rscja.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rscja.scanservice.R;

public class BarcodeSetActivity extends Activity implements View.OnClickListener{

	/**
	 * Inputs for the getZebraService and getHoneywellService groups; etParamNum and etParamVal
	 * serve both the get and the set button, so a read fills the value field that a later set can
	 * send back.
	 */
	EditText etParamNum, etParamVal, etMaxLen, etMinLen, etMask, etSymID, etFlags,etHoneyId, etHoneyValue;
	Button btnGetParamZebra, btnSetParamZebra, btnSetHoney, btnSetHoney2;
	
	Button btIdataSet;
	EditText etIdataVal, etIdataParamNum;
	
	Button btCoasiaSet;
	EditText etCoasiaParamNum, etCoasiaVal;
	/**
	 * Shared with MainActivity; only the service that matches the connected device model is
	 * non-null; the other button groups send nothing.
	 */
	private ScanServiceConnection scanService = ScanServiceConnection.getInstance();
	
	/**
	 * 选中“主页”按钮时执行
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the home item is handled, by acting like Back; the call still goes on to the
		// superclass, whose result is returned.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode_set);
		etParamNum = findViewById(R.id.etParamNum);
		etParamVal = findViewById(R.id.etParamVal);
		btnGetParamZebra = findViewById(R.id.btnGetParamZebra);
		btnSetParamZebra = findViewById(R.id.btnSetParamZebra);
		
		etMaxLen = findViewById(R.id.etMaxLen);
		etMinLen = findViewById(R.id.etMinLen);
		etMask = findViewById(R.id.etMask);
		etSymID = findViewById(R.id.etSymID);		
		etFlags = findViewById(R.id.etFlags);
		btnSetHoney = findViewById(R.id.btnSetHoney);
		btnSetHoney2 = findViewById(R.id.btnSetHoney2);
		etHoneyId = findViewById(R.id.etHoneyId);
		etHoneyValue = findViewById(R.id.etHoneyValue);
		
		// All buttons share this activity as listener; onClick tells them apart by view id.
		btnGetParamZebra.setOnClickListener(this);
		btnSetParamZebra.setOnClickListener(this);
		btnSetHoney.setOnClickListener(this);
		btnSetHoney2.setOnClickListener(this);
		
		btIdataSet = findViewById(R.id.btIdataSet);
		etIdataVal = findViewById(R.id.etIdataVal);
		etIdataParamNum = findViewById(R.id.etIdataParamNum);
		btIdataSet.setOnClickListener(this);
		
		//CoAsia
		etCoasiaParamNum = findViewById(R.id.etCoasiaParamNum);
		etCoasiaVal = findViewById(R.id.etCoasiaVal);
		btCoasiaSet = findViewById(R.id.btCoasiaSet);
		btCoasiaSet.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case has its own braces so names such as param and value can be declared again in
		// later cases.
		switch (v.getId()) {
		
		case R.id.btnGetParamZebra:{
			String param = etParamNum.getText().toString();
			// Only a non-empty parameter number is queried; the value read back is shown as
			// decimal text in the value field, and only then "ok".
			if(!TextUtils.isEmpty(param) && scanService.getZebraService() != null){
				try {
					// The typed number is taken as a decimal parameter id, e.g. text "12" queries
					// option 12, and the int returned replaces the value field.
					int value = scanService.getZebraService().getOption(Integer.parseInt(param));
					etParamVal.setText(value+"");
					Toast.makeText(BarcodeSetActivity.this, "ok", Toast.LENGTH_SHORT).show();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
			break;
		case R.id.btnSetParamZebra:{
			String param = etParamNum.getText().toString();
			String value = etParamVal.getText().toString();
			// Both fields are required; if either is empty, or no Zebra service is connected,
			// nothing is sent and no toast appears.
			if(TextUtils.isEmpty(param) || TextUtils.isEmpty(value) || scanService.getZebraService() == null){
				break;
			}
			try {
				// Parameter number first, value second; e.g. fields "12" and "1" give
				// setOption(12, 1).
				scanService.getZebraService().setOption(Integer.parseInt(param), Integer.parseInt(value));

			Toast.makeText(BarcodeSetActivity.this, "ok", Toast.LENGTH_SHORT).show();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.btnSetHoney:{
			String maxLen = etMaxLen.getText().toString();
			String minLen = etMinLen.getText().toString();
			String mask = etMask.getText().toString();
			String symID = etSymID.getText().toString();
			String flags = etFlags.getText().toString();
			
			// All five window fields are required; if any one is empty, or no Honeywell service is
			// connected, the click ends with no call and no toast.
			if(TextUtils.isEmpty(maxLen) || TextUtils.isEmpty(minLen) || TextUtils.isEmpty(mask)
					|| TextUtils.isEmpty(symID) || TextUtils.isEmpty(flags) || scanService.getHoneywellService() == null){
				break;
			}
			
			try {
				// Arguments go in a different order from the fields on screen: symID, mask, flags,
				// then minLen and maxLen, so e.g. max 20 and min 4 arrive as the last two
				// arguments (..., 4, 20).
				scanService.getHoneywellService().setWindow(Integer.parseInt(symID), Integer.parseInt(mask),Integer.parseInt(flags),Integer.parseInt(minLen), Integer.parseInt(maxLen));
				Toast.makeText(BarcodeSetActivity.this, "ok", Toast.LENGTH_SHORT).show();
			} catch (RemoteException e) {
				e.printStackTrace();
			}		
		}
			break;
		case R.id.btnSetHoney2:{
			etHoneyId = findViewById(R.id.etHoneyId);
			etHoneyValue = findViewById(R.id.etHoneyValue);
			
			String honeyId = etHoneyId.getText().toString();
			String honeyValue = etHoneyValue.getText().toString();
			// Here an empty field, or no Honeywell service, reports "fail", unlike the Zebra and
			// window buttons, which return silently.
			if(TextUtils.isEmpty(honeyId) || TextUtils.isEmpty(honeyValue) || scanService.getHoneywellService() == null){
				Toast.makeText(BarcodeSetActivity.this, "fail", Toast.LENGTH_SHORT).show();
				break;
			}
			
			try {
				int id = Integer.parseInt(honeyId);
				int value = Integer.parseInt(honeyValue);
				// The id goes first and the value second, both parsed as decimal.
				scanService.getHoneywellService().setLimits(id, value);

			Toast.makeText(BarcodeSetActivity.this, "ok", Toast.LENGTH_SHORT).show();
			} catch (RemoteException e) {
				e.printStackTrace();
				Toast.makeText(BarcodeSetActivity.this, "fail", Toast.LENGTH_SHORT).show();
			}

		}
			break;
			
		case R.id.btIdataSet:{
			String idataVal = etIdataVal.getText().toString();
			String paramNum = etIdataParamNum.getText().toString();
			
			// A missing field or an unbound getIdataService reports fail before any remote call.
			if(TextUtils.isEmpty(idataVal) || TextUtils.isEmpty(paramNum) || scanService.getIdataService() == null){
				Toast.makeText(BarcodeSetActivity.this, "fail", Toast.LENGTH_SHORT).show();
				break;
			}
			
			try {
				int value = Integer.parseInt(idataVal);
				int param = Integer.parseInt(paramNum);
				// Unlike getZebraService().setOption, this call takes the value first and the
				// parameter number second, and its boolean result picks ok or fail; e.g. value "3"
				// for parameter "40" calls setOption(3, 40).
				if(scanService.getIdataService().setOption(value, param)){
					Toast.makeText(BarcodeSetActivity.this, "ok", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BarcodeSetActivity.this, "fail", Toast.LENGTH_SHORT).show();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				Toast.makeText(BarcodeSetActivity.this, "fail", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.btCoasiaSet:{
			// The config text is sent to setConfig as typed, not parsed; only the value field
			// becomes an int.
			String config = etCoasiaParamNum.getText().toString();
			String val = etCoasiaVal.getText().toString();
			
			if(TextUtils.isEmpty(config) || TextUtils.isEmpty(val) || scanService.getCoAsiaService() == null){
				Toast.makeText(BarcodeSetActivity.this, "fail", Toast.LENGTH_SHORT).show();
				break;
			}
			
			try {
				int value = Integer.parseInt(val);
				// The boolean returned by setConfig picks the toast, and a RemoteException also
				// shows fail.
				if(scanService.getCoAsiaService().setConfig(config, value)){
					Toast.makeText(BarcodeSetActivity.this, "ok", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BarcodeSetActivity.this, "fail", Toast.LENGTH_SHORT).show();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				Toast.makeText(BarcodeSetActivity.this, "fail", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		}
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
