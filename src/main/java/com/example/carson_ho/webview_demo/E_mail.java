/*
 * Reuses Yssm_main's text screen and only swaps in the contact-mail string.
 */
package com.example.carson_ho.webview_demo;

import com.vvfq.dlrbud.vivo.R;

//客服邮箱：和隐私说明一样显示一段文字
public class E_mail extends Yssm_main {

	@Override
	protected int textId() {
		return R.string.e_mail_text;
	}
}
