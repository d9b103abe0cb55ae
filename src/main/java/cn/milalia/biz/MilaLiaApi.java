package cn.milalia.biz;

import android.content.Context;

import cn.milalia.core.biz.BaseBiz;
import cn.milalia.core.biz.RecorderSettings;

import com.mob.tools.utils.ResHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The community API: HTTP and JSON to the server that RecorderSettings.getServer() names, on a
 * worker thread; the result (maps, lists, Integer/Long/Boolean/String values) reaches the
 * ApiCallback on the UI thread. Paged results hold "pageindex", "total" and "list".
 */
public class MilaLiaApi {
	/**
	 * Two threads for ordinary requests. Uploads have their own single thread, so a long upload
	 * never holds up a request and uploads go one at a time.
	 */
	private static final ExecutorService WORKER = Executors.newFixedThreadPool(2);
	private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor();

	/** Videos matching a keyword or a game id (null = all), in the sort order (0 newest, 1 most liked, 2 most played). */
	public static void getAppVideos(String keyword, int pageIndex, int pageSize, int sort, ApiCallback cb) {
		get("videos", cb, "q", keyword, "page", pageIndex, "size", pageSize, "sort", sort);
	}

	/** The videos of a user (null = the signed-in user). */
	public static void getUserVideoList(String userId, int pageIndex, int pageSize, ApiCallback cb) {
		get("videos", cb, "user", userId == null ? me() : userId, "page", pageIndex, "size", pageSize);
	}

	public static void getRecommendVideos(int pageIndex, int pageSize, ApiCallback cb) {
		get("videos", cb, "page", pageIndex, "size", pageSize, "sort", 2);
	}

	public static void getVideoComments(String videoId, int pageIndex, int pageSize, ApiCallback cb) {
		get("comments", cb, "video", videoId, "page", pageIndex, "size", pageSize);
	}

	/** One video: its list keys plus "url" (file or stream), "appkey", "attdata" and "liked". */
	public static void getVideo(String videoId, ApiCallback cb) {
		get("video", cb, "video", videoId);
	}

	/** Comments a video as the signed-in user; the result is the new comment. */
	public static void commentVideo(String videoId, String content, ApiCallback cb) {
		post("comment", cb, "video", videoId, "content", content);
	}

	public static void likeVideo(String videoId, ApiCallback cb) {
		post("like", cb, "video", videoId);
	}

	public static void getVideoLikes(String videoId, int max, ApiCallback cb) {
		get("likers", cb, "video", videoId, "max", max);
	}

	/** A user's profile (null = the signed-in user). */
	public static void getProfile(String userId, ApiCallback cb) {
		get("profile", cb, "user", userId == null ? me() : userId);
	}

	/** Banners for an orientation (1 portrait, 2 landscape). */
	public static void getSlides(int orientation, ApiCallback cb) {
		get("slides", cb, "orientation", orientation);
	}

	public static void onSlideClicked(String bannerId, ApiCallback cb) {
		post("slides/click", cb, "banner", bannerId);
	}

	public static void onSlideShown(String bannerId, ApiCallback cb) {
		post("slides/shown", cb, "banner", bannerId);
	}

	public static void getAppInfo(String appkey, ApiCallback cb) {
		get("app", cb, "appkey", appkey);
	}

	public static void afterShared(String videoId, String shareId, String shareCode, String message, ApiCallback cb) {
		post("shares", cb, "video", videoId, "share", shareId, "code", shareCode, "message", message);
	}

	/** Signs in; the result is the user's profile. */
	public static void login(String nickname, String password, ApiCallback cb) {
		post("login", cb, "nickname", nickname, "password", password);
	}

	/** Changes the signed-in user's nickname; the result is the profile. */
	public static void updateNickname(String nickname, ApiCallback cb) {
		post("profile/update", cb, "nickname", nickname);
	}

	/** An upload under way: hears the percent of the file written (on the worker thread); cancel() stops it. */
	public static class Upload {
		private volatile boolean cancelled;
		private volatile HttpURLConnection conn;

		public void onProgress(int percent) {
		}

		public void cancel() {
			cancelled = true;
			HttpURLConnection c = conn;
			if (c != null) {
				c.disconnect();
			}
		}
	}

	/** Sends a video file (the body of a POST to "upload") with its title, one upload at a time; the callback gets no result, and nothing once the upload is cancelled. */
	public static void uploadVideo(final String path, final String title, final Upload upload, final ApiCallback cb) {
		// The server and user are read when the call is made, not when the queued upload runs.
		final String server = RecorderSettings.getInstance(BaseBiz.getContext()).getServer();
		final String me = me();
		UPLOADS.execute(new Runnable() {
			public void run() {
				try {
					File file = new File(path);
					// A null title is sent as empty; "me" is added only when someone is signed in.
					String url = server + "/upload?title=" + URLEncoder.encode(title == null ? "" : title, "UTF-8")
							+ (me == null ? "" : "&me=" + URLEncoder.encode(me, "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					upload.conn = conn;
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// The body is streamed rather than buffered, and the declared length is the
					// file's size at this point.
					conn.setFixedLengthStreamingMode(file.length());
					conn.setRequestProperty("Content-Type", "video/mp4");
					OutputStream out = conn.getOutputStream();
					InputStream in = new FileInputStream(file);
					try {
						byte[] buf = new byte[4096];
						long sent = 0;
						// Cancellation is checked before each chunk. cancel() also disconnects, so
						// a blocked write throws, and the catch below stays silent.
						for (int n; !upload.cancelled && (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
							out.flush();
							sent += n;
							// Example: 4096 of 8192 bytes sent gives 50. An empty file never
							// enters the loop, so there is no division by zero.
							upload.onProgress((int) (sent * 100 / file.length()));
						}
					} finally {
						in.close();
					}
					// A cancelled upload delivers nothing, so the callback's onFinish never runs
					// for it.
					if (upload.cancelled) {
						conn.disconnect();
						return;
					}
					out.close();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException(url + ": HTTP " + conn.getResponseCode());
					}
					conn.getInputStream().close();
					conn.disconnect();
					ApiCallback.deliver(cb, null, null);
				} catch (Throwable t) {
					// Errors caused by cancelling, such as the dropped connection, are not
					// reported.
					if (!upload.cancelled) {
						ApiCallback.deliver(cb, null, t);
					}
				}
			}
		});
	}

	/** "3 minutes ago" and the like, for a time in milliseconds. */
	public static String formatTimeAgo(long time) {
		Context context = BaseBiz.getContext();
		// A time in the future gives a negative count and so "less than 1 minute".
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return context.getString(ResHelper.getStringRes(context, "srec_less_than_1_minute"));
		}
		// Each step is the number of one unit in the next: 60 minutes, 24 hours, 30 days, 12
		// months. MAX_VALUE stops at years. Example: 1500 minutes gives 25 hours, then 1 day.
		long[] steps = {60, 24, 30, 12, Long.MAX_VALUE};
		String[] names = {"srec_before_x_minutes", "srec_before_x_hour", "srec_before_x_days",
				"srec_before_x_monthes", "srec_before_x_years"};
		long n = minutes;
		int i = 0;
		while (n >= steps[i]) {
			n /= steps[i++];
		}
		int count = (int) n;
		return context.getResources().getQuantityString(ResHelper.getPluralsRes(context, names[i]), count, count);
	}

	/** mm:ss for a length in seconds. */
	public static String formatDuration(int seconds) {
		// Example: 125 gives "02:05"; 100 minutes or more gives three digits.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	private static String me() {
		return RecorderSettings.getInstance(BaseBiz.getContext()).getUserId();
	}

	private static void get(String path, ApiCallback cb, Object... params) {
		request("GET", path, cb, params);
	}

	private static void post(String path, ApiCallback cb, Object... params) {
		request("POST", path, cb, params);
	}

	private static void request(final String method, final String path, final ApiCallback cb, final Object... params) {
		// The server and user id are taken when the call is made, so a later sign-in does not
		// change a queued request.
		final String server = RecorderSettings.getInstance(BaseBiz.getContext()).getServer();
		final String me = me();
		WORKER.execute(new Runnable() {
			public void run() {
				try {
					StringBuilder query = new StringBuilder();
					// The params are key/value pairs. The extra pass at i == length adds "me", the
					// signed-in user. Null values drop their key, e.g. ("video", "7") with user
					// "u1" gives "video=7&me=u1". An odd count throws on the worker and reaches
					// onFailure.
					for (int i = 0; i <= params.length; i += 2) {
						Object key = i < params.length ? params[i] : "me";
						Object value = i < params.length ? params[i + 1] : me;
						if (value != null) {
							query.append(query.length() == 0 ? "" : "&").append(key).append('=')
									.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
						}
					}
					// A missing server fails through the callback rather than throwing to the
					// caller.
					if (server == null) {
						throw new IOException("no server set");
					}
					// GET sends the query in the URL; POST sends it as the form body below.
					String url = server + "/" + path + ("GET".equals(method) ? "?" + query : "");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setRequestMethod(method);
					if ("POST".equals(method)) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(query.toString().getBytes("UTF-8"));
						out.close();
					}
					// Only 200 counts as success; any other status, 2xx included, is a failure.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException(url + ": HTTP " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					in.close();
					conn.disconnect();
					String text = body.toString("UTF-8").trim();
					// An empty body gives a null result.
					ApiCallback.deliver(cb, text.length() == 0 ? null : toJava(new JSONTokener(text).nextValue()), null);
				} catch (Throwable t) {
					ApiCallback.deliver(cb, null, t);
				}
			}
		});
	}

	/** JSON objects become HashMaps, arrays ArrayLists; "createat" is always a Long. */
	private static Object toJava(Object json) throws Exception {
		if (json instanceof JSONObject) {
			JSONObject obj = (JSONObject) json;
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> it = obj.keys(); it.hasNext();) {
				String key = it.next();
				Object value = toJava(obj.get(key));
				// org.json may give an Integer for small numbers, so "createat" is widened for
				// callers that cast it to Long.
				map.put(key, "createat".equals(key) && value instanceof Number ? ((Number) value).longValue() : value);
			}
			return map;
		} else if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		// JSON null becomes Java null; strings, numbers and booleans pass through.
		return json == JSONObject.NULL ? null : json;
	}
}
