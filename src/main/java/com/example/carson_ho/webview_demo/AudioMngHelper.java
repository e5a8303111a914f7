/*
 * Converts the music stream's volume to and from a 0..100 share of the stream's maximum, using the
 * system AudioManager. subVoice100 and addVoice100 only work out the percent one step below or
 * above the current volume and do not change it. setVoice100 maps a percent back to a step and
 * sets it.
 */
package com.example.carson_ho.webview_demo;

import android.content.Context;
import android.media.AudioManager;

//音量键调节媒体音量，以百分比计
public class AudioMngHelper {

	private final AudioManager audioManager;

	public AudioMngHelper(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Queried on each call, so every percentage uses the current maximum.
	 */
	private int max() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	//当前音量加上 steps 格后的百分比，限定在 0..100
	private int voice100(int steps) {
		// Multiplies before dividing to keep integer precision: with a maximum of 15 and volume 5,
		// one step up gives 6*100/15 = 40.
		int percent = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + steps) * 100 / max();
		// Stepping past either end gives out-of-range values, e.g. volume 0 minus one step gives
		// -100/15 = -6, returned as 0.
		return Math.max(0, Math.min(100, percent));
	}

	public int subVoice100() {
		return voice100(-1);
	}

	public int addVoice100() {
		return voice100(1);
	}

	public void setVoice100(int percent) {
		// The int product is divided by a float, so 50% of 15 gives 7.5 and rounds to 8. Flags 0
		// shows no volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(percent * max() / 100f), 0);
	}
}
