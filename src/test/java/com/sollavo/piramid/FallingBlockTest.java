/*
 * Checks settle's three results on a stack of an obstacle and a top block: 0 for a piece touching
 * neither, 1 with the overhang trimmed, and 2 for an obstacle hit.
 */
package com.sollavo.piramid;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public final class FallingBlockTest {

	@Test
	public void settleSetsATrimmedPieceOnTheTopAndLosesOnAnythingElse() throws Exception {
		FallingBlock obstacle = block(1, 200, 80);
		FallingBlock top = block(4, 40, 200);
		List stack = Arrays.asList(obstacle, top);

		assertEquals(0, block(4, 0, 0).settle(stack));

		// One cell over the left end of the top is cut, and the piece is set one cell above it.
		FallingBlock left = block(4, 0, 170);
		assertEquals(1, left.settle(stack));
		assertEquals(3, left.blockSize);
		assertEquals(40, left.getX(), 0);
		// The top block's top is at 200, so one 40 px cell higher is 160.
		assertEquals(160, left.getBounds().top, 0);

		// The top block spans x 40 to 200 and this piece 120 to 240, so one cell overhangs, two
		// stay and the left edge is unchanged.
		FallingBlock right = block(3, 120, 170);
		assertEquals(1, right.settle(stack));
		assertEquals(2, right.blockSize);
		assertEquals(120, right.getX(), 0);

		assertEquals(2, block(1, 200, 60).settle(stack));
		assertEquals(FallingBlock.HIT_COLOR, obstacle.color);
	}

	// A block of 40 px cells at x, y in a 280 x 400 area.
	private static FallingBlock block(int size, float x, float y) throws Exception {
		String xml = "<item block_type='0' block_size='" + size + "' speed_y='10' color='#336699' block_start_position='0'>"
				+ "<movement movement_type='1' speed_x='0' duration='1000' dimension_scale='1'/></item>";
		Element item = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		FallingBlock block = new FallingBlock(new RectF(0, 0, 40, 40), new RectF(0, 0, 280, 400), item);
		// The bounds are set after construction, so the block's place is x, y and not where the
		// constructor put it.
		block.getBounds().set(x, y, x + 40, y + 40);
		return block;
	}
}
