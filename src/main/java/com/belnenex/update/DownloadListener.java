package com.belnenex.update;

import java.io.File;

public interface DownloadListener {

	void onProgress(int position, int max);

	void onError(DownloadError error);

	void onSuccess(File file);
}
