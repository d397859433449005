package com.valnevex.guard.screens;

import android.app.Activity;
import android.os.Bundle;

import com.gao.gao.purify.R;

/**
 * Shows a static layout without any further logic.
 */
public class LayoutOnlyActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass call restores saved window state, so it must run before this layout is
		// inflated.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_com_valnevex_guard_zlegda0_activity_lwcoha0);
	}
}
