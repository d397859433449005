package com.valnevex.guard.screens;

import android.app.Activity;
import android.os.Bundle;

import com.gao.gao.purify.R;

/**
 * Shows a static layout without any further logic.
 */
public class ContentViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity never reads savedInstanceState itself; passing it to super lets the
		// framework restore view state.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_com_valnevex_guard_zlegda0_activity_mjffvc2);
	}
}
