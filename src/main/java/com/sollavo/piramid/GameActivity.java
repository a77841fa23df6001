/*
 * Runs a block-stacking level. openLevel resets the per-level lists and loads the level document.
 * tick repeats on the main looper while the activity is resumed: it first builds the blocks once
 * the game area has a size, then moves the obstacles and the sliding piece, and hands a falling
 * piece to land. The static handle methods take the activity and act only on its fields. Touches
 * and ticks both run on the main looper, so they share those fields without locking.
 */
package com.sollavo.piramid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The launcher activity. Opens the stored level, builds its blocks once the game area has a size,
 * moves them every 30 ms and ends the level when a piece is lost or the last piece is set.
 */
public final class GameActivity extends Activity {

	/**
	 * Values of state. Start indexes its name array by them, so they must stay 0 to 3 in this
	 * order.
	 */
	static final int PLAYING = 0;
	static final int WON = 1;
	static final int LOST = 2;
	static final int MISSING = 3;

	// The game area is seven cells wide and ROWS cell heights tall. The level text takes the top
	// row, and pieces slide in the row below it.
	private static final int ROWS = 12;
	private static final int TICK = 30;

	public AdView bannerAd;
	InterstitialAd interstitial;

	LevelStorage levelStorage;
	int level;
	int state;

	// Obstacles are plain blocks and groups. pieces holds the block_type 0 items in order, and
	// pieceIndex is the sliding one, so it also counts the pieces set. stack is the list settle()
	// checks: the obstacles' blocks first, then the set pieces, top last.
	final List obstacles = new ArrayList();
	final List pieces = new ArrayList();
	final List stack = new ArrayList();
	int pieceIndex;

	private Document document;
	/**
	 * Cleared by openLevel, so the next tick with a sized game area builds the new document once.
	 */
	private boolean built;
	View gameArea;
	AlertDialog endDialog;
	private ColorPalette palette;
	private Paint textPaint;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * There is one Runnable instance, so removeCallbacks in onPause matches what was posted; a
	 * fresh method reference there would remove nothing.
	 */
	private final Runnable tick = this::tick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);

		palette = new ColorPalette();
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);

		gameArea = findViewById(R.id.gameArea);
		gameArea.setOnTouchListener(new GameTouchListener(this));
		gameArea.setOnClickListener(new GameClickListener(this));
		findViewById(R.id.actionButton).setOnClickListener(new ActionClickListener(this));

		bannerAd = (AdView) findViewById(R.id.bannerAd);
		bannerAd.setAdListener(new AdRefreshListener(this));
		bannerAd.loadAd(createAdRequest());

		interstitial = new InterstitialAd();
		interstitial.setAdListener(new AdEventListener(this));
		requestInterstitial();

		levelStorage = new LevelStorage(this);
		// Network I/O, so never on the main thread.
		new Thread(new LevelDownloader(this, levelStorage)).start();

		// The game area has no size yet, so this only loads the document and tick builds the
		// blocks later.
		openLevel(levelStorage.getCurrentLevel());
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(tick);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(tick);
	}

	public static AdRequest createAdRequest() {
		return new AdRequest();
	}

	public void requestInterstitial() {
		interstitial.loadAd(createAdRequest());
	}

	/**
	 * Drops the sliding piece and fires the obstacles' events.
	 */
	public static void handleTouchDown(GameActivity activity) {
		if (activity.state != PLAYING || activity.pieceIndex >= activity.pieces.size()) return;

		FallingBlock piece = (FallingBlock) activity.pieces.get(activity.pieceIndex);
		// A second touch during the fall must not fire the obstacles' events again.
		if (piece.isFalling()) return;

		piece.applyEvents();
		for (int i = 0; i < activity.obstacles.size(); i++) {
			((FallingBlock) activity.obstacles.get(i)).applyEvents();
		}
	}

	/**
	 * Shows the level-end dialog again once it was closed.
	 */
	public static void handleGameClick(GameActivity activity) {
		// This is null while playing and for a missing level, whose dialog is not kept, so such
		// clicks do nothing.
		if (activity.endDialog != null && !activity.endDialog.isShowing()) {
			activity.endDialog.show();
		}
	}

	/**
	 * Opens the stored level: the next one after a win, else the same one again.
	 */
	public static void handleActionClick(GameActivity activity) {
		activity.openLevel(activity.levelStorage.getCurrentLevel());
	}

	final void openLevel(int n) {
		level = n;
		// Everything from the previous level is dropped first, or its blocks would stay in stack
		// and still be drawn.
		state = PLAYING;
		obstacles.clear();
		pieces.clear();
		stack.clear();
		pieceIndex = 0;
		endDialog = null;
		built = false;

		document = LevelXmlLoader.loadLevelDocument(this, n);
		// With no document, tick never builds and drawGame shows only the background and the level
		// text.
		if (document == null) {
			state = MISSING;
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.missing, n))
					.setPositiveButton(android.R.string.ok, new EmptyDialogListener(this))
					.show();
		}
		gameArea.invalidate();
	}

	// The level root holds items and groups. A group is built from its first item, and each of
	// its items is a block that moves with the group.
	private void buildLevel() {
		// Integer division floors the cell: a 705 px wide area gives 100 px cells and leaves 5 px
		// unused on the right.
		float cellWidth = gameArea.getWidth() / 7;
		float cellHeight = gameArea.getHeight() / ROWS;
		// This is one cell at the origin. With 100 px cells and a 1200 px height, the container
		// below runs from 0,100 to 700,1200, every row but the text row.
		RectF workingArea = new RectF(0, 0, cellWidth, cellHeight);
		RectF container = new RectF(0, cellHeight, cellWidth * 7, cellHeight * ROWS);

		NodeList nodes = document.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
			Element node = (Element) nodes.item(i);

			if (node.getTagName().equals("group")) {
				// This matches item elements at any depth under the group.
				NodeList items = node.getElementsByTagName("item");
				BlockGroup group = new BlockGroup(workingArea, container, (Element) items.item(0));
				for (int j = 0; j < items.getLength(); j++) {
					FallingBlock block = new FallingBlock(workingArea, container, (Element) items.item(j));
					group.addBlock(block);
					// Each block goes into stack on its own, so pieces are checked against single
					// blocks.
					stack.add(block);
				}
				obstacles.add(group);
			} else if (node.getAttribute("block_type").equals("0")) {
				pieces.add(new FallingBlock(workingArea, container, node));
			} else {
				FallingBlock block = new FallingBlock(workingArea, container, node);
				obstacles.add(block);
				stack.add(block);
			}
		}
		built = true;
	}

	private void tick() {
		if (document != null && !built && gameArea.getWidth() > 0) buildLevel();

		// Obstacles move first, so the piece is checked against their positions for this tick.
		if (state == PLAYING && built && pieceIndex < pieces.size()) {
			for (int i = 0; i < obstacles.size(); i++) {
				((FallingBlock) obstacles.get(i)).update();
			}

			FallingBlock piece = (FallingBlock) pieces.get(pieceIndex);
			piece.update();
			if (piece.isFalling()) land(piece);
		}

		// This redraws and reposts even after the level ends, so the loop only stops in onPause.
		gameArea.invalidate();
		handler.postDelayed(tick, TICK);
	}

	// A piece that meets the stack's top is trimmed and set on it. One that meets anything else,
	// or that reaches the floor once a piece stands there, is lost. The first piece is set on the
	// floor.
	private void land(FallingBlock piece) {
		// Only a settle result of 1 sets the piece, and never for the first piece, which must
		// reach the floor. FallingBlockTest shows 0 for no contact and 2 for an obstacle hit.
		if (piece.checkCollision(stack)) {
			if (piece.settle(stack) == 1 && pieceIndex > 0) setPiece(piece);
			else endLevel(LOST);
		} else if (piece.hasLanded()) {
			if (pieceIndex == 0) setPiece(piece);
			else endLevel(LOST);
		}
	}

	private void setPiece(FallingBlock piece) {
		piece.stop();
		stack.add(piece);
		// This moves the slide to the next piece, and drawGame starts drawing it from here.
		pieceIndex++;

		if (pieceIndex == pieces.size()) {
			// The next level is stored at once, and never past the maximum level.
			levelStorage.setCurrentLevel(Math.min(level + 1, levelStorage.getMaxLevel()));
			if (interstitial.isLoaded()) interstitial.show();
			endLevel(WON);
		}
	}

	private void endLevel(int result) {
		// Any state but PLAYING stops tick moving blocks and handleTouchDown dropping them.
		state = result;
		endDialog = new AlertDialog.Builder(this)
				.setMessage(getString(result == WON ? R.string.won : R.string.lost, level))
				.setPositiveButton(R.string.goOn, new ConfirmClickListener(this))
				.setNegativeButton(R.string.close, new DismissClickListener(this))
				.show();
	}

	final void drawGame(Canvas canvas) {
		// Colours repeat every palette.size() levels: with 4 colours, levels 1 and 5 both use
		// index 0.
		canvas.drawColor((Integer) palette.get((level - 1) % palette.size()));

		for (int i = 0; i < obstacles.size(); i++) {
			((FallingBlock) obstacles.get(i)).draw(canvas);
		}
		// The set pieces and the sliding one.
		for (int i = 0; i <= pieceIndex && i < pieces.size(); i++) {
			((FallingBlock) pieces.get(i)).draw(canvas);
		}

		String text = getString(R.string.level, level);
		float width = gameArea.getWidth();
		textPaint.setTextSize(TextSizer.fitTextSize(textPaint, text, width / 2, gameArea.getHeight() / ROWS));
		canvas.drawText(text, (width - textPaint.measureText(text)) / 2, textPaint.getTextSize(), textPaint);
	}

	/**
	 * The game area: draws what GameActivity holds.
	 */
	public static final class GameView extends View {

		public GameView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			((GameActivity) getContext()).drawGame(canvas);
		}
	}
}
