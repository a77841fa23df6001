/*
 * Treats several FallingBlocks as one unit that is moved by its first member. addBlock freezes
 * each block it receives; the first one also gives the group its offsets, x position and
 * rectangles, and in return takes the group's move and event lists. update advances only that head
 * block and shifts the bounds of every other block by the head's horizontal change. applyEvents
 * forwards only to the head, and draw paints every member.
 */
package com.sollavo.piramid;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public final class BlockGroup extends FallingBlock {

	private List blocks;

	public BlockGroup(RectF workingArea, RectF container, Element item) {
		super(workingArea, container, item);
		blocks = new ArrayList();
	}

	@Override
	public final void draw(Canvas canvas) {
		for (int i = 0; i < blocks.size(); i++) {
			((FallingBlock) blocks.get(i)).draw(canvas);
		}
	}

	/**
	 * Members end up inactive and not falling, and markAsSet stops a later applyEvents from
	 * starting a fall on them.
	 */
	public final void addBlock(FallingBlock that) {
		if (blocks.isEmpty()) {
			
			fallOffset = that.getFallOffset();
			subOffset = that.getSubOffset();
			
			position.x = that.position.x;
			
			cellSize = new RectF(that.cellSize);
			areaRect = new RectF(that.areaRect);
			
			bounds = new RectF(that.bounds);

			that.setMovements(this.moves, this.events);
		}

		that.active = false;
		that.markAsSet();
		that.stopFalling();
		
		blocks.add(that);
		
	}



	@Override
	public final void update() {
		if (finished) return;
		if (blocks.size() > 0) {
			
			
			FallingBlock head = ((FallingBlock)blocks.get(0));

			float x = head.getX();
			head.update();
			float delta = head.getX() - x;
			
			for (int i = 1; i < blocks.size(); i++) {
			
				if (delta != 0) {
					FallingBlock subBlock = ((FallingBlock)blocks.get(i));					

					subBlock.getBounds().left += delta;
					subBlock.getBounds().right += delta;

				}
			}
		}
			
	}
	
	@Override
	public final void applyEvents() {
	
		if (blocks.size() > 0) {
			
			FallingBlock head = ((FallingBlock)blocks.get(0));
			
			head.applyEvents();
		}
	}

	public final List getBlocks() {
		return blocks;
	}
}
