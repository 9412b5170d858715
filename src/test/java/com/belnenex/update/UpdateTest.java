package com.belnenex.update;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private String url;

	@Before
	public void setUp() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 20000);
			exchange.getResponseBody().write(new byte[20000]);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk";
	}

	private void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private UpdateActivity start(String path, boolean force) {
		ServerInfo info = new ServerInfo();
		info.setUrl(path);
		info.setTitle("App");
		info.setVersion("2.0");
		info.setDescription("New\n".repeat(99));
		info.setForceUpdate(force);
		return Robolectric.buildActivity(UpdateActivity.class, new Intent(app, UpdateActivity.class).putExtra("server_info", info)).setup().get();
	}

	private Intent finish(Activity activity, int button, int code) throws Exception {
		activity.findViewById(button).performClick();
		waitFor(activity::isFinishing);
		assertEquals(code, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void showsUpdateThenDownloadsAndOpensFile() throws Exception {
		UpdateActivity activity = start(url, true);
		assertEquals("App", activity.getTitle());
		assertEquals(app.getString(R.string.update_version_info, "2.0", null, null), ((TextView) activity.findViewById(R.id.tv_update_version_info)).getText().toString());
		assertEquals(200 * app.getResources().getDisplayMetrics().density, ((View) activity.findViewById(R.id.tv_update_info).getParent()).getHeight(), 1);
		assertEquals(View.GONE, activity.findViewById(R.id.btn_update_cancel).getVisibility());
		String file = new File(app.getExternalCacheDir(), "a.apk").getPath();
		assertEquals(file, finish(activity, R.id.btn_update_ok, RESULT_OK).getData().getPath());
		assertEquals("20.00 kB / 20.00 kB", ((TextView) activity.findViewById(R.id.tv_update_progress)).getText().toString());
		assertEquals(file, shadowOf(app).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void cancelsAndReportsFailures() throws Exception {
		finish(start(url, false), R.id.btn_update_cancel, RESULT_CANCELED);
		finish(start("bad", false), R.id.btn_update_ok, RESULT_CANCELED);
		assertEquals(app.getString(R.string.update_download_file_failed, "no protocol: bad"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void silentInstallWaitsForInstallResult() throws Exception {
		shadowOf(app).grantPermissions("android.permission.INSTALL_PACKAGES");
		UpdateActivity activity = start(url, false);
		activity.findViewById(R.id.btn_update_ok).performClick();
		waitFor(() -> app.getPackageManager().getPackageInstaller().getAllSessions().size() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		shadowOf(activity).callOnActivityResult(1001, RESULT_OK, null);
		assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void bootInstallsConfiguredPaths() throws Exception {
		File dir = app.getCacheDir();
		app.getSharedPreferences("update", 0).edit()
				.putStringSet("silent_install_paths", new HashSet<>(Arrays.asList(url + ":" + dir + "/a", url + "?b:" + dir + "/b", url + "?c:" + dir + "/c", "bad")))
				.putStringSet("ignored_paths", Collections.singleton(url + "?c")).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(() -> shadowOf(app).getBroadcastIntents().size() == 3);
		assertEquals(2, app.getPackageManager().getPackageInstaller().getAllSessions().size());
		assertEquals(20000, new File(dir, "a").length());
		assertFalse(new File(dir, "c").exists());
		assertEquals(3, UpdateUtils.getInstallPaths(app).size());
	}
}
