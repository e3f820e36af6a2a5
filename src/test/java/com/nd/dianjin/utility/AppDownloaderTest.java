/*
 * Checks the downloader against a local HTTP server that sends the first half of a 20480-byte file
 * and then holds the second half until the test releases a latch. This pause lets each test see
 * the progress dialog at exactly 50% before the download ends. After a full download the test
 * checks the saved file byte for byte and checks the install intent that is started. A cancelled
 * download and a failed request must both close the dialog and start nothing.
 */
package com.nd.dianjin.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasalix.sweetnijia.Play;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppDownloaderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled in serve() with (i * 31) truncated to a byte, so bytes that are missing, repeated or
	 * out of order make the final array compare fail.
	 */
	private final byte[] body = new byte[20480];
	/**
	 * Holds the handler between the two halves: counting it down lets the second half through, and
	 * the handler waits at most 10 s if it is never counted down.
	 */
	private final CountDownLatch rest = new CountDownLatch(1);
	private HttpServer server;
	private String url;

	/** Serves the first half of the file, then the rest once the test lets it. */
	@Before
	public void serve() throws Exception {
		for (int i = 0; i < body.length; i++)
			body[i] = (byte) (i * 31);
		// Port 0 lets the system pick a free port, which is why the URL is built from getAddress()
		// after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", ex -> {
			// The header announces the full length before any bytes are sent, so the downloader
			// knows the total of 20480 and can show 50% after the first half.
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body, 0, body.length / 2);
			// Flushing pushes the first 10240 bytes to the client while the handler blocks on the
			// latch.
			out.flush();
			try {
				rest.await(10, TimeUnit.SECONDS);
				out.write(body, body.length / 2, body.length / 2);
			} catch (Exception e) {
			}
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// Releases a handler that may still be waiting, so server.stop(0) is not left behind a
		// request that holds its exchange open.
		rest.countDown();
		server.stop(0);
	}

	@Test
	public void downloadShowsProgressAndOffersInstall() throws Exception {
		AppDownloader d = new AppDownloader(app, "game.apk");
		d.execute(url + "/game.apk");
		// The dialog is read from a static field, so a later downloader replaces it; the second
		// test reads the field again after starting its second download.
		AlertDialog dialog = AppDownloader.progressDialog;
		assertTrue(dialog.isShowing());
		ProgressBar bar = dialog.findViewById(10006);
		// 10240 of 20480 bytes gives 50, and the size label shows both sizes in thousands of
		// bytes: 10240 / 1024 = 10.00 and 20480 / 1024 = 20.00.
		await(() -> bar.getProgress() == 50);
		assertEquals("10.00K/20.00K", ((TextView) dialog.findViewById(10007)).getText().toString());
		assertEquals("50%", ((TextView) dialog.findViewById(10008)).getText().toString());
		rest.countDown();
		await(() -> d.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(100, bar.getProgress());
		assertFalse(dialog.isShowing());
		File f = new File(Environment.getExternalStorageDirectory(), "dianjin/game.apk");
		assertArrayEquals(body, Files.readAllBytes(f.toPath()));
		// The install request goes through the application context, so the application shadow
		// records it.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(f), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void cancelOrFailureClosesDialogWithoutInstall() throws Exception {
		AppDownloader d = new AppDownloader(app, "game.apk");
		d.execute(url + "/game.apk");
		AlertDialog dialog = AppDownloader.progressDialog;
		await(() -> ((ProgressBar) dialog.findViewById(10006)).getProgress() == 50);
		// The positive button is pressed while the server still holds the second half; the latch
		// is then released so the task can finish.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		rest.countDown();
		await(() -> d.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		AppDownloader bad = new AppDownloader(app, "other.apk");
		// Only "/game.apk" has a context, so the server answers this path with 404 and the
		// download fails.
		bad.execute(url + "/missing.apk");
		assertTrue(AppDownloader.progressDialog.isShowing());
		await(() -> bad.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(AppDownloader.progressDialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Idles the main looper until the condition holds, for 10 s at most. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			// Fails the test instead of looping forever when the condition is not reached within
			// the deadline.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Play.idle(0.01);
		}
	}
}
