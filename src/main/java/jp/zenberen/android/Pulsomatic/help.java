/*
 * Inflates the help layout as the activity's whole content when it is created; it keeps no state
 * and handles no input.
 */
package jp.zenberen.android.Pulsomatic;

import android.app.Activity;
import android.os.Bundle;

/**
 * The HELP menu item of clockWidgetConfigure starts this activity, which shows the help text.
 */
public class help extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
