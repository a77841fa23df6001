/*
 * Serves the level count from a local HttpServer on the port of serverDirectoryUrl, at the level
 * file's name. It checks that the game's own download thread stores it as the maximum level, and
 * that a trailing newline still reads as 7.
 */
package com.sollavo.piramid;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public final class LevelDownloaderTest {

	private String body = "7";

	@Test
	public void theServedNumberBecomesTheMaximumLevel() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		URL url = new URL(context.getString(R.string.serverDirectoryUrl));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.createContext("/" + context.getString(R.string.levelFileName), exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		try {
			// The started game reads it on a thread of its own.
			GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			// This polls for up to five seconds, as the download runs off the test thread.
			for (int i = 0; i < 100 && game.levelStorage.getMaxLevel() != 7; i++) Thread.sleep(50);
			assertEquals(7, game.levelStorage.getMaxLevel());

			body = "7\n";
			// run() here works on the test thread, so the result is there at once.
			new LevelDownloader(game, game.levelStorage).run();
			assertEquals(7, game.levelStorage.getMaxLevel());
		} finally {
			server.stop(0);
		}
	}
}
