package cn.milalia.core.biz;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persistent settings, kept in SharedPreferences: the results of the encoder probes.
 */
public class RecorderSettings {
	private final SharedPreferences sp;

	private RecorderSettings(Context context) {
		sp = context.getSharedPreferences("milalia_recorder", Context.MODE_PRIVATE);
	}

	public static RecorderSettings getInstance(Context context) {
		return new RecorderSettings(context);
	}

	/** 0 not probed, 1 an AAC encoder was found, -1 none */
	public int getAacEncoderState() {
		return sp.getInt("aac_state", 0);
	}

	public void setAacEncoderSupported(boolean supported) {
		sp.edit().putInt("aac_state", supported ? 1 : -1).apply();
	}

	public String getAacEncoderName() {
		return sp.getString("aac_name", null);
	}

	public void setAacEncoderName(String name) {
		sp.edit().putString("aac_name", name).apply();
	}

	/** 0 not probed, -1 no usable color format */
	public int getVideoColorFormat() {
		return sp.getInt("video_color_format", 0);
	}

	public void setVideoColorFormat(int colorFormat) {
		sp.edit().putInt("video_color_format", colorFormat).apply();
	}

	public void setVideoEncoderName(String name) {
		sp.edit().putString("video_encoder_name", name).apply();
	}
}
