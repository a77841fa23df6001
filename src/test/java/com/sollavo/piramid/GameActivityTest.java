/*
 * Drives the real activity under Robolectric, whose main looper runs only when told to. idle moves
 * virtual time, so each 30 ms step runs one tick, and tap, dropAt and finish play the game through
 * touches. start stores a level before the activity is built, so onCreate opens it. The level
 * files give level 1 three pieces and level 2 a stone and a group as obstacles, and level 4 has
 * none.
 */
package com.sollavo.piramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public final class GameActivityTest {

	private GameActivity game;

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startOpensLevelOneAndDrawsIt() {
		start(0);
		assertEquals(1, game.level);
		assertEquals(3, game.pieces.size());
		float x = piece().getX();
		// 600 ms is 20 ticks, enough for the sliding piece to move.
		idle(600);
		assertNotEquals(x, piece().getX(), 0);

		Bitmap bitmap = Bitmap.createBitmap(game.gameArea.getWidth(), game.gameArea.getHeight(), Bitmap.Config.ARGB_8888);
		game.gameArea.draw(new Canvas(bitmap));
		// The bottom-right pixel is expected to show level 1's background colour, palette index 0.
		assertEquals(Color.parseColor("#ffd700"), bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() - 1));
		int y = (int) piece().getBounds().centerY();
		assertEquals(Color.parseColor("#1565c0"), bitmap.getPixel((int) piece().getX() + (int) cell() / 2, y));
	}

	@Test
	public void touchDropsThePieceAndFiresTheObstaclesEvents() {
		start(2);
		FallingBlock stone = (FallingBlock) game.obstacles.get(0);
		// The direction is read before the tap, since the tap fires the stone's events and flips
		// it.
		int direction = stone.direction;
		tap();
		assertTrue(piece().isFalling());
		assertEquals(-direction, stone.direction);
		assertEquals(0.003f, stone.speedX, 1e-6);
	}

	@Test
	public void aPieceIsSetOnTheStackWithItsOverhangCut() {
		start(1);
		// The first piece may drop anywhere; it is set on the floor.
		dropAt(1);
		FallingBlock first = (FallingBlock) game.pieces.get(0);
		assertEquals(1, game.pieceIndex);
		assertTrue(first.hasLanded());

		// Dropped at column 3, the second piece keeps only the two cells it shares with the first
		// and sits one piece height above it.
		dropAt(3);
		FallingBlock second = (FallingBlock) game.pieces.get(1);
		assertEquals(2, game.pieceIndex);
		assertEquals(2, second.blockSize);
		assertEquals(3 * cell(), second.getX(), 0.5f);
		assertEquals(first.getBounds().top - first.getBounds().height(), second.getBounds().top, 0.5f);
	}

	@Test
	public void aPieceThatMeetsAnObstacleLoses() {
		start(2);
		BlockGroup group = (BlockGroup) game.obstacles.get(1);
		FallingBlock head = (FallingBlock) group.getBlocks().get(0);
		// Waits until the group's column lies inside the piece, away from its ends.
		for (int i = 0; i < 1000 && Math.round((head.getX() - piece().getX()) / cell()) != 1; i++) idle(30);
		tap();
		finish();
		assertEquals(GameActivity.LOST, game.state);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aPieceThatMissesTheStackLoses() {
		start(1);
		// The second piece at column 0 misses the first at column 3 and reaches the floor, which
		// loses.
		dropAt(3);
		dropAt(0);
		assertEquals(GameActivity.LOST, game.state);
		assertEquals(1, game.pieceIndex);
	}

	@Test
	public void theLastPieceSetWinsAndStoresTheNextLevel() {
		start(1);
		// The ad is loaded before the win, so isLoaded is true and show is counted.
		Interstitial interstitial = new Interstitial();
		game.interstitial = interstitial;
		game.requestInterstitial();
		dropAt(1);
		dropAt(1);
		dropAt(1);
		assertEquals(GameActivity.WON, game.state);
		assertEquals(2, game.levelStorage.getCurrentLevel());
		assertEquals(1, interstitial.shows);

		// The dialog's confirm button opens the next level.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, game.level);
		assertEquals(GameActivity.PLAYING, game.state);
	}

	@Test
	public void aWinNeverStoresALevelPastTheMaximum() {
		start(1);
		// With maximum 1, min(1 + 1, 1) keeps 1 stored.
		game.levelStorage.setMaxLevel(1);
		dropAt(1);
		dropAt(1);
		dropAt(1);
		assertEquals(GameActivity.WON, game.state);
		assertEquals(1, game.levelStorage.getCurrentLevel());
	}

	@Test
	public void theLevelEndDialogClosesShowsAgainAndRestartsTheLevel() {
		start(1);
		dropAt(3);
		dropAt(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());

		// The game area's click, not touch down, brings the closed dialog back.
		tap();
		assertTrue(dialog.isShowing());
		// Storage still holds 1 after the loss, so confirm restarts level 1.
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, game.level);
		assertEquals(GameActivity.PLAYING, game.state);
		assertEquals(0, game.pieceIndex);

		// In the middle of a level the action button starts it again.
		dropAt(1);
		game.findViewById(R.id.actionButton).performClick();
		idle(30);
		assertEquals(1, game.level);
		assertEquals(0, game.pieceIndex);
	}

	@Test
	public void aMissingLevelFileShowsAnInformationDialog() {
		start(4);
		assertEquals(GameActivity.MISSING, game.state);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Level 4 is not here yet.", shadowOf(dialog).getMessage().toString());
		// This does nothing, because the state is not PLAYING and no end dialog is kept.
		tap();
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theLevelIsKeptAcrossRestarts() {
		start(0);
		game.levelStorage.setCurrentLevel(3);
		// A second activity opens level 3, so the stored level outlives the first activity.
		assertEquals(3, Robolectric.buildActivity(GameActivity.class).setup().get().level);
	}

	@Test
	public void failedBannerLoadsAreRetriedSaveANetworkError() {
		start(0);
		List<Object> requests = new ArrayList<>();
		// The view is swapped in after start, so only the listener's retries are recorded.
		game.bannerAd = new AdView(game, null) {
			@Override
			public void loadAd(AdRequest request) {
				requests.add(request);
			}
		};
		AdRefreshListener listener = new AdRefreshListener(game);
		for (int code = 0; code < 4; code++) listener.onAdFailedToLoad(code);
		// One of the four codes 0 to 3 gets no retry.
		assertEquals(3, requests.size());
		// Each retry builds its own AdRequest, so the set holds three.
		assertEquals(3, new HashSet<>(requests).size());
	}

	@Test
	public void anInterstitialIsRequestedAgainWhenClosedOrFailedSaveANetworkError() {
		start(0);
		Interstitial interstitial = new Interstitial();
		game.interstitial = interstitial;
		AdEventListener listener = new AdEventListener(game);
		listener.onAdClosed();
		assertEquals(1, interstitial.requests);
		for (int code = 0; code < 4; code++) listener.onAdFailedToLoad(code);
		// Closing asked once, and three of the four failure codes ask again.
		assertEquals(4, interstitial.requests);
	}

	/** Counts the game's interstitial requests and shows. */
	private final class Interstitial extends InterstitialAd {
		int requests;
		int shows;

		Interstitial() {
			// The stub's show calls the listener's onAdClosed, so one must be set; that close then
			// requests a new ad.
			setAdListener(new AdEventListener(game));
		}

		@Override
		public void loadAd(AdRequest request) {
			requests++;
			super.loadAd(request);
		}

		@Override
		public void show() {
			shows++;
			super.show();
		}
	}

	// Starts the game on the stored level, or on a new install for 0, and lets it build the level.
	private void start(int level) {
		// Level 0 leaves storage as a new install has it.
		if (level > 0) new LevelStorage(RuntimeEnvironment.getApplication()).setCurrentLevel(level);
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// One tick after setup builds the level, as the view has its size by then.
		idle(30);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private float cell() {
		return game.gameArea.getWidth() / 7;
	}

	private FallingBlock piece() {
		return (FallingBlock) game.pieces.get(game.pieceIndex);
	}

	// A touch on the game area: down drops the piece, up clicks it.
	private void tap() {
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(time, time, action, 10, 10, 0);
			game.gameArea.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle(0);
	}

	// Drops the sliding piece once it reaches the column, and runs until it is set or lost.
	private void dropAt(int column) {
		// Math.round picks the nearest column. The wait is capped at 1000 ticks, so a piece that
		// never gets there fails the assert below.
		for (int i = 0; i < 1000 && Math.round(piece().getX() / cell()) != column; i++) idle(30);
		assertEquals(column, Math.round(piece().getX() / cell()));
		tap();
		finish();
	}

	private void finish() {
		int set = game.pieceIndex;
		// This stops once the piece is set or the level ends, at most 200 ticks later.
		for (int i = 0; i < 200 && game.pieceIndex == set && game.state == GameActivity.PLAYING; i++) idle(30);
	}
}
