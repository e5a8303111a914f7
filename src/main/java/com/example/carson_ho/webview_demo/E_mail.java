package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.vvfq.dlrbud.vivo.R;

//客服邮箱
public class E_mail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.e_mail_text);
		setContentView(text);
	}
}
