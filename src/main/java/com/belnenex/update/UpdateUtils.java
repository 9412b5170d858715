package com.belnenex.update;

import static android.view.ViewGroup.LayoutParams.*;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UpdateUtils {

	public static void log(String message) {
		Log.d("Update", message);
	}

	public static void logError(String message) {
		Log.e("Update", message);
	}

	public static String format(String format, Object... args) {
		return String.format(format, args);
	}

	public static void toast(Context context, int resId, Object... args) {
		Toast.makeText(context, context.getString(resId, args), Toast.LENGTH_LONG).show();
	}

	public static void setupActivity(Activity activity) {
		activity.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
	}

	public static boolean openFile(Context context, File file) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static boolean isSilentInstallEnabled(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED;
	}

	public static Set<String> getInstallPaths(Context context) {
		return context.getSharedPreferences("update", Context.MODE_PRIVATE).getStringSet("silent_install_paths", null);
	}

	public static Set<String> loadDefaultInstallPaths(Context context) {
		String[] paths = context.getResources().getStringArray(R.array.silent_install_paths);
		return paths.length == 0 ? null : new HashSet<>(Arrays.asList(paths));
	}

	public static void removeInstallPath(Context context, String installPath) {
		Set<String> installPaths = getInstallPaths(context);
		if (installPaths != null) {
			installPaths = new HashSet<>(installPaths);
			installPaths.remove(installPath);
			context.getSharedPreferences("update", Context.MODE_PRIVATE).edit().putStringSet("silent_install_paths", installPaths).apply();
		}
	}

	public static boolean isPathIgnored(Context context, String url) {
		return context.getSharedPreferences("update", Context.MODE_PRIVATE).getStringSet("ignored_paths", new HashSet<>()).contains(url);
	}
}
