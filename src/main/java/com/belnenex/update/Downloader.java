package com.belnenex.update;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;

public class Downloader {

	private static final Downloader INSTANCE = new Downloader();

	public static Downloader getInstance() {
		return INSTANCE;
	}

	public void start(Context context, ServerInfo serverInfo, DownloadListener listener) {
		start(context, new File(context.getExternalCacheDir(), Uri.parse(serverInfo.getUrl()).getLastPathSegment()), serverInfo, listener);
	}

	public void start(Context context, File file, ServerInfo serverInfo, DownloadListener listener) {
		Handler handler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				URLConnection connection = new URL(serverInfo.getUrl()).openConnection();
				file.getParentFile().mkdirs();
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					int position = 0;
					for (int count; (count = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, count);
						int done = position += count;
						if (listener != null) {
							handler.post(() -> listener.onProgress(done, connection.getContentLength()));
						}
					}
				}
				if (listener != null) {
					handler.post(() -> listener.onSuccess(file));
				}
				if (serverInfo.getInstallType() >= 4 || UpdateUtils.isSilentInstallEnabled(context)) {
					install(context, file);
				}
			} catch (IOException e) {
				if (listener != null) {
					handler.post(() -> listener.onError(new DownloadError(e.getMessage())));
				}
			}
		}).start();
	}

	private synchronized void install(Context context, File file) {
		try {
			PackageInstaller installer = context.getPackageManager().getPackageInstaller();
			int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
			try (PackageInstaller.Session session = installer.openSession(sessionId)) {
				try (OutputStream out = session.openWrite(file.getName(), 0, file.length())) {
					Files.copy(file.toPath(), out);
				}
				PendingIntent status = context instanceof Activity ? ((Activity) context).createPendingResult(1001, new Intent(), 0)
						: PendingIntent.getBroadcast(context, 0, new Intent(context, BootReceiver.class), 0);
				session.commit(status.getIntentSender());
			}
		} catch (Exception e) {
			UpdateUtils.logError("installFailed, " + file + ", " + e);
		}
	}
}
