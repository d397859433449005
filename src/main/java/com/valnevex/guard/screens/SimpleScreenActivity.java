package com.valnevex.guard.screens;

import android.app.Activity;
import android.os.Bundle;

import com.gao.gao.purify.R;

/**
 * Shows a static layout without any further logic.
 */
public class SimpleScreenActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every view comes from this one layout resource; no code here changes the content after
		// inflation.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_com_valnevex_guard_zlegda0_activity_xchdte4);
	}
}
