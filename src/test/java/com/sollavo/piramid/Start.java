/*
 * Plays the game inside one Robolectric test. Saved progress is copied into the app's database
 * folder, and the activity starts. Each tap time is reached by advancing the main looper's virtual
 * clock. The final screen and stored levels are then reported, and the progress is copied back.
 */
package com.sollavo.piramid;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's start, not a test: runs GameActivity under Robolectric, its host here. It taps the
 * game area at the times in -Dtaps (ms from the start, comma separated), runs until -Dmillis,
 * saves the game screen to target/screen.png and prints the level and how it stands. A tap while
 * a dialog shows presses its positive button ("Go on", or OK). Progress is kept in target/progress
 * between runs. mvn -B test leaves it out; the README's run command names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class Start {

	@Test
	public void start() throws Exception {
		File saved = new File("target/progress");
		// Any database name gives the same folder; its parent is the folder the copies go to.
		File databases = RuntimeEnvironment.getApplication().getDatabasePath("zozo").getParentFile();
		// This is done before the activity starts, so onCreate sees the saved progress.
		copy(saved, databases);

		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		System.out.println("Started on level " + game.level);

		// Virtual ms since start; only runUntil moves it.
		long now = 0;
		String taps = System.getProperty("taps", "");
		for (String tap : taps.split(",")) {
			// An empty -Dtaps splits into one blank entry, which is skipped.
			if (tap.isBlank()) continue;
			// A value that is not a number throws and ends the run.
			long at = Long.parseLong(tap.trim());
			now = runUntil(now, at);

			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.performClick();
				// This runs what the click posted before the level is printed.
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println(at + " ms: " + button.getText() + ", level " + game.level);
			} else if (game.state == GameActivity.PLAYING && game.pieceIndex < game.pieces.size()) {
				FallingBlock piece = (FallingBlock) game.pieces.get(game.pieceIndex);
				// This finds the nearest column: with 100 px cells, x 210 gives 2, printed as
				// column 3.
				int cell = Math.round(piece.getX() / (game.gameArea.getWidth() / 7));
				touch(game.gameArea, MotionEvent.ACTION_DOWN);
				touch(game.gameArea, MotionEvent.ACTION_UP);
				System.out.println(at + " ms: piece " + (game.pieceIndex + 1) + " of " + game.pieces.size()
						+ " dropped from column " + (cell + 1));
			}
		}
		// Without -Dmillis, the run goes 3 s past the last tap.
		runUntil(now, Long.parseLong(System.getProperty("millis", String.valueOf(now + 3000))));

		// The array is indexed by state, so its order follows PLAYING, WON, LOST, MISSING.
		String[] states = {"playing", "won", "lost", "missing (no level file)"};
		System.out.println("Level " + game.level + ": " + states[game.state] + ", " + game.pieceIndex + " of "
				+ game.pieces.size() + " pieces set; stored level " + game.levelStorage.getCurrentLevel()
				+ ", maximum level " + game.levelStorage.getMaxLevel());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
		}

		// The whole window is drawn, banner and button included.
		View screen = game.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");

		copy(databases, saved);
	}

	private static long runUntil(long now, long at) {
		// A time at or before now runs nothing: now 500 and at 300 return 500, so taps given out
		// of order happen at once.
		if (at > now) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(at - now));
		return Math.max(now, at);
	}

	private static void touch(View view, int action) {
		long time = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(time, time, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void copy(File from, File to) throws IOException {
		File[] files = from.listFiles();
		// With no saved folder, as on a first run, listFiles gives null and nothing is copied.
		if (files == null) return;
		to.mkdirs();
		for (File file : files) {
			Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
