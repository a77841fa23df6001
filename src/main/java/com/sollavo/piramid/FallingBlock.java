/*
 * Builds a horizontal bar of blockSize cells from an XML item element, slides it sideways inside a
 * container, can drop it to the container floor, and draws it. The constructor reads the element's
 * attributes and movement children, splits them into a cycled list of moves and a list of events,
 * and loads the first move's speed, active flag and scale. Each update tick either steps the bar
 * one cell at a time, switching moves as their durations run out and bouncing off the container
 * sides, or advances the fall until the bar reaches the floor. applyEvents either starts the fall
 * or applies the events. checkCollision and settle test the bar against other blocks, and settle
 * trims the bar and stacks it on the block below.
 */
package com.sollavo.piramid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FallingBlock {
	
	/**
	 * Inset between each cell's white backing and its colored fill, set to one tenth of
	 * workingArea's height.
	 */
	private float gap;
	protected int color;

	/**
	 * cellRect and tempRect are scratch rectangles that draw reuses for each cell's colored fill
	 * and white backing.
	 */
	private RectF cellRect;
	/**
	 * Unscaled cell size: right is used as the base cell width and bottom as the base cell height;
	 * loadCurrentMovement multiplies both by the move's scale into cellSize.
	 */
	protected RectF  areaRect;
	protected PointF position;
	/**
	 * Only right (cell width) and bottom (cell height) are read as sizes, and they change whenever
	 * a move with another scale loads.
	 */
	protected RectF cellSize;
	/**
	 * Range for position: right is pulled in by one base cell width, top is pushed down according
	 * to block type, and bottom is the floor where a fall ends.
	 */
	protected RectF container;
	private RectF tempRect;

	/**
	 * +1 moves right and -1 moves left; it flips on a bounce, when a TYPE_PLANE move starts, and
	 * on a blink event.
	 */
	protected int direction;
	protected float speedX;
	private float speedY;
	
	private int blockType;
	protected int blockSize;
	
	/**
	 * Time spent in the current move, in the units of move durations; update adds 30 each tick,
	 * and a rotation event sets it negative.
	 */
	public long elapsed;
	protected float fallOffset;
	/**
	 * Horizontal motion collected below one cell width; a full cell in either direction makes
	 * position.x take one step. Because the field is an int, the sum is truncated on every tick.
	 */
	protected int subOffset;
	
	public int moveIndex;
	/**
	 * setMovements can replace both lists with list objects shared by another block.
	 */
	protected List moves;
	protected List events;
	
	/**
	 * falling switches update from sideways motion to the fall; landed becomes true once the floor
	 * is reached and is never cleared in this class.
	 */
	private boolean falling;
	private boolean landed;
	protected boolean finished;
	/**
	 * Copied from the current move; while it is true and the block is not falling, draw shows
	 * nothing.
	 */
	protected boolean active;
	
	private Paint paint;
	
	/**
	 * block_type values that push container.top down by 1.2 or 2.4 cell heights, e.g. 60 or 120
	 * for a cell height of 50.
	 */
	private static final int SQUARE = 1;
	private static final int STONE = 2;
	
	/**
	 * movement_type values; TYPE_POINT is also compared against blockType in applyEvents.
	 */
	static final int TYPE_POINT = 0;
	private static final int TYPE_PLANE = 1;
	static final int TYPE_ROTATION = 2;
	static final int TYPE_BLINK = 3;
	private static final int TYPE_SCALE = 4;
	
	public static final int HIT_COLOR = 0xFF900000;
	
	/**
	 * Order matters here. loadFromXml needs cellSize and the narrowed container. The shift of
	 * bounds by container.top comes after it because loadFromXml may move container.top.
	 * loadCurrentMovement reads moves.get(0), so it throws if the element produced no movement for
	 * the moves list.
	 */
	public FallingBlock(RectF workingArea, RectF container, Element item) {
		cellRect = new RectF();
		areaRect = new RectF(workingArea);
		
		cellSize = new RectF(workingArea);
		bounds = new RectF(workingArea);
		this.container = new RectF(container);
		
		// Narrows the range so that a test on a cell's left edge keeps that cell's right edge
		// inside the original container, e.g. right 700 with a cell width of 100 becomes 600.
		this.container.right -= workingArea.right;
		
		moveIndex = 0;
		
		subOffset = 0;
		fallOffset = 0;
		
		
		elapsed = 0;
		
		position = new PointF();
		color = Color.RED;
		falling = false;
		
		speedY = 0;
		speedX = 0;
		
		landed = false;
		finished = false;
		
		loadFromXml(item);
				
		bounds.top += this.container.top;
		bounds.bottom += this.container.top;
		
		loadCurrentMovement();
		
		paint = new Paint();
		paint.setAntiAlias(true);
		gap = workingArea.height()/10;
		tempRect = new RectF();
	}

	/**
	 * parseInt and parseColor throw on a missing or malformed value, so every item needs all five
	 * attributes read here, and every movement needs movement_type and dimension_scale.
	 */
	private void loadFromXml(Element item) {
		this.moves = new ArrayList();
		this.events = new ArrayList();
		
		direction = 1;
		blockType = Integer.parseInt(item.getAttribute("block_type"));
		blockSize = Integer.parseInt(item.getAttribute("block_size"));
		
		// Read as an int, then scaled: speed_y 20 becomes 0.02.
		speedY = Integer.parseInt(item.getAttribute("speed_y"));
		speedY /= 1000.0f;
		
		color = Color.parseColor(item.getAttribute("color"));
		
		switch (blockType) {
			case SQUARE:
				container.top += cellSize.bottom*1.2f;
				break;
			case STONE:
				container.top += cellSize.bottom*2.4f;
				break;
		}
		
		int startPosition = Integer.parseInt(item.getAttribute("block_start_position"));
		
		position.y = container.top;
		
		// Only cases 1 and 2 set bounds.left and bounds.right; case 0 and unknown values set
		// position.x alone, so bounds keeps the workingArea copy until update takes a step.
		switch (startPosition) {
		
			case 0: 
				position.x = container.left;
			break;
			
			case 1:
				// Offsets by (7 - blockSize)/2 whole cells using integer division, so blockSize 3
				// starts 2 cells in and blockSize 4 starts 1 cell in.
				bounds.left = container.left + ((7-blockSize)/2) * cellSize.right;
				bounds.right = bounds.left + cellSize.right;
				position.x = bounds.left; 
			break;
			
			case 2:
				// With container.right already one cell short, subtracting blockSize-1 more cells
				// lines the last cell up with the original edge, e.g. 600, cell 100 and blockSize
				// 3 give a bar from 400 to 700.
				bounds.left = container.right - cellSize.right * (blockSize-1);
				bounds.right = bounds.left + cellSize.right;
				position.x = bounds.left;
			break;
			
			default:
				position.x = container.left;
			break;
		}
		 
		NodeList moveNodes = item.getElementsByTagName("movement");

		// getElementsByTagName returns every descendant movement element in document order.
		for (int j = 0; j < moveNodes.getLength(); j++) {
			Element movement = (Element) moveNodes.item(j);
			
			// Types that don't read a field keep its -1: TYPE_BLINK keeps duration -1, and an
			// unknown type keeps both, so its speed becomes -0.001 after the division.
			float speedX = -1;
			int duration = -1;
			
			int moveType = Integer.parseInt(movement.getAttribute("movement_type"));
			
			switch (moveType) {
			
				case TYPE_PLANE:
					speedX = Float.parseFloat(movement.getAttribute("speed_x"));
					duration = Integer.parseInt(movement.getAttribute("duration"));
				
				break;
				
				case TYPE_ROTATION:
					speedX = Float.parseFloat(movement.getAttribute("speed_x"));
					duration = Integer.parseInt(movement.getAttribute("duration"));
				
				break;
				
				case TYPE_BLINK:
					speedX = Float.parseFloat(movement.getAttribute("speed_x"));
				
				break;
				
				case TYPE_POINT:
					speedX = Float.parseFloat(movement.getAttribute("speed_x"));
					duration = Integer.parseInt(movement.getAttribute("duration"));
				
				break;
				
				case TYPE_SCALE:
					speedX = Float.parseFloat(movement.getAttribute("speed_x"));
					duration = Integer.parseInt(movement.getAttribute("duration"));
				
				break;
			}
			
			speedX /= 1000;
			float scale = Integer.parseInt(movement.getAttribute("dimension_scale"));

			Movement move = new Movement(moveType, speedX, duration, scale);
			
			if (move.isEvent()) this.events.add(move);
			else moves.add(move);
		}
	}
	
	/**
	 * left and top mark the first cell's corner; when a step moves the bar, right is set to left
	 * plus one cell width, not to the bar's full extent.
	 */
	protected RectF bounds;
	
	/**
	 * Both bars count as overlapping only when they overlap by more than 1 pixel on both axes.
	 * E.g. a 300-wide bar at 100 against another at 390 gives 400 - 390 = 10 > 1, so they overlap;
	 * against 399 the gap of 1 does not count.
	 */
	private boolean overlaps(FallingBlock that) {
		// right and bottom hold width and height here
		RectF thisRect = new RectF(bounds);
		thisRect.right = blockSize * cellSize.right;
		thisRect.bottom = cellSize.bottom;
		RectF thatRect = new RectF(that.bounds);
		thatRect.right = that.blockSize * that.cellSize.right;
		thatRect.bottom = that.cellSize.bottom;
		
		boolean horizontalOverlap = ((thisRect.left - thatRect.left - thatRect.right < -1) && (thisRect.left+thisRect.right - thatRect.left > 1));
		boolean verticalOverlap = ((thisRect.top - thatRect.top - thatRect.bottom < -1) && (thisRect.top+thisRect.bottom - thatRect.top > 1));
		return horizontalOverlap && verticalOverlap;
	}

	/**
	 * Speed, active flag and scale come from moves[moveIndex]; e.g. base width 100 with scale 2
	 * gives cells 200 wide. bounds is not resized here and catches up at the next step.
	 */
	private void loadCurrentMovement() {
	
		Movement move = (Movement) moves.get(moveIndex);
		
		speedX = move.getSpeed();
		
		active = move.isActive();
		
		float scale = move.getScale();
		
		cellSize.right = areaRect.right * scale;
		cellSize.bottom = areaRect.bottom * scale;
	}
	
	/**
	 * update returns early from then on, and draw still renders the block because active is false.
	 */
	public final void stop() {
		active = false;
		finished = true;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	/**
	 * Nothing is drawn while the block is active and not falling. Outer ends are inset by the full
	 * gap and joints by half of it, so neighbouring cells show one full gap of white between their
	 * colors.
	 */
	public void draw(Canvas canvas) {
		if (active && !falling) return;
		
		tempRect.bottom = bounds.bottom;
		tempRect.top = bounds.top;
		
		for (int i = 0; i < blockSize; i++) {
			
			tempRect.left = bounds.left + i * cellSize.right;
			tempRect.right = tempRect.left + cellSize.right; 
			
		    paint.setColor(Color.WHITE);
		    paint.setStyle(Paint.Style.FILL);
		    canvas.drawRect(tempRect,paint);
			
			cellRect.bottom = tempRect.bottom - gap;
			cellRect.top = tempRect.top + gap;
			
			if (i == 0 && blockSize > 1) {
				cellRect.left = tempRect.left + gap;
				cellRect.right = tempRect.right - gap/2;
			} else if (i == 0 && blockSize == 1) {
				cellRect.left = tempRect.left + gap;
				cellRect.right = tempRect.right - gap;
			} else if (i == blockSize - 1) {
				cellRect.left = tempRect.left + gap/2;
				cellRect.right = tempRect.right - gap;
			} else {
				cellRect.left = tempRect.left + gap/2;
				cellRect.right = tempRect.right - gap/2;		
			}
			
		    paint.setColor(color);
		    paint.setStyle(Paint.Style.FILL);
		    canvas.drawRect(cellRect,paint);
		}
	}


	/**
	 * The given lists are kept as they are, so blocks handed the same lists share them. The block
	 * restarts at the first move, but elapsed is not reset.
	 */
	public final void setMovements(List moves, List events) {
		moveIndex=0;
		this.moves = moves;
		this.events = events;
		loadCurrentMovement();
	}

	/**
	 * Marks the first other overlapping block with HIT_COLOR and returns true; the identity check
	 * skips this block if the list contains it.
	 */
	public final boolean checkCollision(List blocks) {
		for (int i = 0; i < blocks.size(); i++) {
			
			FallingBlock b = (FallingBlock) blocks.get(i);
			
			if (b == this) continue;
			
			if (this.overlaps(b)) {
			
				b.setColor(HIT_COLOR);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 if nothing overlaps. Returns 2 if the overlapped block is not the last in the
	 * list; in that case this block is deactivated and the other is marked hit. Returns 1 if it is
	 * the last block; then this bar is trimmed to that block's span and placed on top of it.
	 */
	public final int settle(List blocks) {
		for (int i = 0; i < blocks.size(); i++) {
			
			FallingBlock b = (FallingBlock) blocks.get(i);
			
			if (b == this) continue;
			
			if (this.overlaps(b)) {
			
				if (i < blocks.size() - 1) {
				
					active = false;
					b.setColor(HIT_COLOR);
					return 2;
				}
				else {
					// Drops cells that hang over the left side, one per pass, with 2 pixels of
					// slack, e.g. left 100 against 300 with 100-wide cells takes two passes and
					// ends at 300 with two cells fewer.
					while (bounds.left-b.bounds.left < -2) { // left corrector offset
						bounds.left += cellSize.right;
						bounds.right += cellSize.right;
						blockSize--;
					}
					
					// Both sides add their cells to bounds.right, so the one-cell offset cancels;
					// e.g. a 3-cell block at 300 gives 700, and a 4-cell bar at 300 reaches 800
					// and loses one cell.
					float rightBound = b.bounds.right+b.cellSize.right*b.blockSize;
					while (bounds.right+cellSize.right*blockSize - rightBound > 2) { // right corrector offset
						blockSize--;
					}
					
					// The new top sits one of the lower block's cell heights above that block's
					// top.
					bounds.top = b.bounds.top-b.cellSize.bottom;
					bounds.bottom = bounds.top+cellSize.bottom;
					
					return 1;
				}
			}
		}
		return 0;
	}

	public final boolean isFalling() {
		
		return falling;
	}

	public final void stopFalling () {
		falling = false;
	}
	
	/**
	 * SQUARE is not TYPE_POINT, so later applyEvents calls apply events instead of starting a
	 * fall.
	 */
	public final void markAsSet() {
		blockType = SQUARE;
	}
	
	public void update() {
		if (finished) return;
		
		if (falling) {
			
			// Example: speedY 0.02 and a cell height of 50 add 30 pixels per tick.
			fallOffset += speedY * cellSize.bottom * 30;
			
			// Past the floor, the block snaps to it if it is still above it, and landed is set
			// either way; fallOffset is not reset, so later ticks take this branch again.
			if (position.y + fallOffset > container.bottom - cellSize.bottom) {
				
				if (position.y < container.bottom - cellSize.bottom) {
					
					position.y = container.bottom - cellSize.bottom;
					bounds.top = position.y;
					bounds.bottom = bounds.top + cellSize.bottom;
					landed = true;				
				} else {
					landed = true;
				}
			} else {
				position.y += fallOffset;
				bounds.top = position.y;
				bounds.bottom = bounds.top + cellSize.bottom;
				fallOffset = 0;
			}

		} else {
			
			// When the clock reaches the move's duration, the leftover time carries into the next
			// move, which wraps around after the last one.
			elapsed += 30;
			
			int currentDuration = ((Movement) moves.get(moveIndex)).getDuration();
			
			if (elapsed >= currentDuration) {
				
				elapsed -= currentDuration;
				
				moveIndex = (moveIndex + 1) % moves.size();
				if (((Movement) moves.get(moveIndex)).getType() == TYPE_PLANE)
					direction = -direction;
				loadCurrentMovement();
			}
			
			// E.g. speedX 0.005 and a cell width of 100 add 15 per tick, so after 7 ticks
			// subOffset reaches 105; the bar steps one cell and keeps 5.
			subOffset += direction * speedX * cellSize.right * 30;
			
			if (Math.abs(subOffset) >= cellSize.right) {
				
				if (direction > 0) {
					subOffset -= cellSize.right;
					float newX = position.x + cellSize.right;
					
					// If the step would push the last cell's left edge past container.right plus
					// 1, the bar moves one cell back left instead and reverses, and subOffset is
					// negated so its remainder counts in the new direction.
					if (newX + cellSize.right*(blockSize-1) > container.right + 1) {
					
						position.x -= cellSize.right;
						direction = -direction;
						subOffset = -subOffset;
					} else {
						position.x = newX;
					}
				}
				else {
					float newX = position.x - cellSize.right;
					subOffset += cellSize.right;
					
					// Mirror of the right bounce: one cell back to the right, with direction and
					// subOffset flipped.
					if (newX < container.left - 1) {
					
						position.x += cellSize.right;					
						direction = -direction;
						subOffset = -subOffset;
					} else {
						position.x = newX;
					}
				}
				// bounds follows position.x only on these whole-cell steps.
				bounds.left = position.x;
				bounds.right = position.x + cellSize.right;
			}
		}
	}
	
	/**
	 * When blockType equals TYPE_POINT, this only starts the fall. Otherwise each event in turn
	 * overrides the motion. A rotation sets speedX and sets elapsed to minus its duration, so the
	 * current move lasts that much longer. A blink reverses direction and sets speedX. Other event
	 * types are ignored.
	 */
	public void applyEvents() {
		if (blockType == TYPE_POINT) {
			falling = true;
		} else {
		
			for (int i = 0; i < events.size(); i++) {
				
				Movement event = (Movement) events.get(i); 
				switch (event.getType()) {
					case TYPE_ROTATION:
						speedX = event.getSpeed();
						elapsed = -event.getDuration();
						break;
					
					case TYPE_BLINK:
						
						direction = -direction;
						speedX = event.getSpeed();
						break;
				}
				
			}
		}
	}

	public final boolean hasLanded() {
		return landed;
	}

	public final float getFallOffset() {
		return fallOffset;
	}

	public final int getSubOffset() {
		return subOffset;
	}

	public final float getX() {
		return bounds.left;
	}

	/**
	 * Returns the live RectF, so BlockGroup moves a member by editing it.
	 */
	public final RectF getBounds() {
		return bounds;
	}
}
