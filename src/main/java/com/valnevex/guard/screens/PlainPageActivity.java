package com.valnevex.guard.screens;

import android.app.Activity;
import android.os.Bundle;

import com.gao.gao.purify.R;

/**
 * Shows a static layout without any further logic.
 */
public class PlainPageActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Call super first: Android throws SuperNotCalledException if it is skipped, and the
		// window must exist before inflation.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_com_valnevex_guard_zlegda0_activity_iqstmb1);
	}
}
