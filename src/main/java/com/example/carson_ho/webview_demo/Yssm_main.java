/*
 * Shows one string resource as a full-screen TextView. Subclasses choose the string by overriding
 * textId, which onCreate reads once.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.vvfq.dlrbud.vivo.R;

//隐私说明
public class Yssm_main extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(textId());
		setContentView(text);
	}

	protected int textId() {
		return R.string.yssm_text;
	}
}
