package com.valnevex.guard.screens;

import android.app.Activity;
import android.os.Bundle;

import com.gao.gao.purify.R;

/**
 * Shows a static layout without any further logic.
 */
public class StaticPageActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base Activity must be set up before a layout is attached; omitting super.onCreate
		// makes Android throw.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_com_valnevex_guard_zlegda0_activity_gjpxgd3);
	}
}
