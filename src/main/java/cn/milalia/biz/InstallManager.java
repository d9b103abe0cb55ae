/*
 * Downloads an APK over HTTP into the cache's "downloads" folder on one background thread, then
 * opens the package installer on it from the main thread through a FileProvider URI. One shared
 * instance holds the application context. Each install call shows a toast, queues the download and
 * hands the file's path, or the thrown error, to the callback through ApiCallback.deliver.
 */
package cn.milalia.biz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Installs a game: downloads its APK from the download URL into the cache, then starts the package
 * installer with it; the callback gets the APK's path, or the failure.
 */
public class InstallManager {
	/** The FileProvider (declared in the manifest) that hands the APK to the installer. */
	public static final String AUTHORITY = "com.brirera.camo.milalia.files";
	/**
	 * A single thread runs queued installs one after another, in the order install was called.
	 */
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
	private static InstallManager instance;
	private final Context context;

	private InstallManager(Context context) {
		// The application context is kept, so the shared instance never holds on to an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized InstallManager getInstance(Context context) {
		if (instance == null) {
			instance = new InstallManager(context);
		}
		return instance;
	}

	public void install(final String downloadUrl, final ApiCallback cb) {
		Toast.makeText(context, ResHelper.getStringRes(context, "srec_downloading"), Toast.LENGTH_SHORT).show();
		WORKER.execute(new Runnable() {
			public void run() {
				try {
					final File apk = download(downloadUrl);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = FileProvider.getUriForFile(context, AUTHORITY, apk);
							intent.setDataAndType(uri, "application/vnd.android.package-archive");
							// NEW_TASK is needed because this context is not an activity; the read
							// grant lets the installer open the content URI.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							context.startActivity(intent);
						}
					});
					// Both posts go to the main looper's queue in order, so the installer is
					// started before the callback runs.
					ApiCallback.deliver(cb, apk.getAbsolutePath(), null);
				} catch (Throwable t) {
					ApiCallback.deliver(cb, null, t);
				}
			}
		});
	}

	private File download(String downloadUrl) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(downloadUrl + ": HTTP " + conn.getResponseCode());
		}
		String name = Uri.parse(downloadUrl).getLastPathSegment();
		File file = new File(ResHelper.getCachePath(context, "downloads"),
				name != null && name.endsWith(".apk") ? name : "game.apk");
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		return file;
	}
}
