package cn.milalia.core.biz;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The SDK's persistent settings, kept in SharedPreferences: the results of the encoder probes,
 * the community server, the signed-in user's profile and the stored counts.
 */
public class RecorderSettings {
	private final SharedPreferences sp;

	private RecorderSettings(Context context) {
		sp = context.getSharedPreferences("milalia_recorder", Context.MODE_PRIVATE);
	}

	public static RecorderSettings getInstance(Context context) {
		// A new object on each call; all read the same preferences file, so nothing is cached
		// here.
		return new RecorderSettings(context);
	}

	/** 0 not probed, 1 an AAC encoder was found, -1 none */
	public int getAacEncoderState() {
		return sp.getInt("aac_state", 0);
	}

	public void setAacEncoderSupported(boolean supported) {
		// apply writes in the background; reads in this process see the new value at once.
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

	public String getVideoEncoderName() {
		return sp.getString("video_encoder_name", null);
	}

	public void setVideoEncoderName(String name) {
		sp.edit().putString("video_encoder_name", name).apply();
	}

	/** The community server's address, e.g. http://127.0.0.1:8080; the system property milalia.server until set. */
	public String getServer() {
		// A stored value wins; null when neither it nor the property is set.
		return sp.getString("server", System.getProperty("milalia.server"));
	}

	public void setServer(String server) {
		sp.edit().putString("server", server).apply();
	}

	/** The signed-in user's id ("userid" of the profile), null when nobody is signed in. */
	public String getUserId() {
		// The cast needs "userid" stored as a string.
		return (String) getUserProfile().get("userid");
	}

	public String getNickname() {
		return (String) getUserProfile().get("nickname");
	}

	/** The signed-in user's profile: "userid", "nickname", "avatar", "videos" and the like; never null. */
	public HashMap<String, Object> getUserProfile() {
		return getMap("profile");
	}

	public void saveUserProfile(HashMap<String, Object> profile) {
		putMap("profile", profile);
	}

	/** Stored counts, such as "videos" (the last video total shown). */
	public HashMap<String, Object> getSettings() {
		return getMap("settings");
	}

	public void saveSettings(HashMap<String, Object> settings) {
		putMap("settings", settings);
	}

	private HashMap<String, Object> getMap(String key) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			// A missing key reads as "{}", an empty map. Unreadable JSON is logged and returns
			// what was read so far.
			JSONObject json = new JSONObject(sp.getString(key, "{}"));
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String name = it.next();
				// JSON null becomes null; nested objects and arrays stay org.json types, unlike
				// MilaLiaApi's maps.
				map.put(name, json.isNull(name) ? null : json.get(name));
			}
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
		}
		return map;
	}

	private void putMap(String key, HashMap<String, Object> map) {
		// A null map is stored as an empty object.
		sp.edit().putString(key, map == null ? "{}" : new JSONObject(map).toString()).apply();
	}
}
