package com.belnenex.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		UpdateUtils.log("onReceive, action = " + action);
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || "com.belnenex.update.action.CHECK_INSTALL_PATHS".equals(action)) {
			Set<String> installPaths = UpdateUtils.getInstallPaths(context);
			String installPathsKey = "silent_install_paths";
			if (installPaths == null) {
				installPaths = UpdateUtils.loadDefaultInstallPaths(context);
				installPathsKey = "silent_install_paths2";
			}
			if (installPaths == null) {
				UpdateUtils.logError("bootCheck, installPathsNull");
				return;
			}
			Downloader downloader = Downloader.getInstance();
			for (String installPath : installPaths) {
				String[] paths = installPath.split(":(?=[^:]*$)");
				if (paths.length != 2) {
					// An entry with no colon, or with nothing after its last colon, yields one
					// part and is removed from storage.
					UpdateUtils.removeInstallPath(context, installPath);
					continue;
				}
				if (UpdateUtils.isPathIgnored(context, paths[0])) {
					continue;
				}
				ServerInfo serverInfo = new ServerInfo();
				serverInfo.setUrl(paths[0]);
				// Stored paths install as type 4 and default paths as type 5.
				int installType = "silent_install_paths".equals(installPathsKey) ? 4 : 5;
				serverInfo.setInstallType(installType);
				UpdateUtils.logError("bootSilentInstall, " + Arrays.toString(paths) + ", " + serverInfo);
				downloader.start(context, new File(paths[1]), serverInfo, null);
			}
		}
	}

}
