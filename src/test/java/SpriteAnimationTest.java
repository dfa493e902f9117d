/*
 * Tests SpriteAnimation by painting an Actor into a Graphics subclass that only records drawRegion
 * calls. A fresh animation, recorder and actor are built before each test, but
 * ConstantTable.values is static and shared by all tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class SpriteAnimationTest {

	/** Keeps the arguments of each drawRegion call, in order. */
	static final class RecordingGraphics extends Graphics {
		/**
		 * Each entry holds x, y, width, height, transform, xDest, yDest and anchor, so index 5 is
		 * the drawn x.
		 */
		final List<int[]> draws = new ArrayList<int[]>();

		public void drawRegion(Image src, int x, int y, int width, int height, int transform, int xDest, int yDest, int anchor) {
			draws.add(new int[] { x, y, width, height, transform, xDest, yDest, anchor });
		}
	}

	/**
	 * /test.bin holds 56 sequences: sequence 0 shows frames 0, 1, 2 for 3, 2 and 4 ticks, and
	 * sequence k (1 to 55) shows frame k for 1 tick. Frame k has one part at x k, y k, with
	 * transform 2 in frame 0 and 0 in the others; it shows piece 0 (x 1, y 2, 3 by 4) but frame
	 * 55 shows piece 1 (x 32768, y 0x00800001, 5 by 6). So the drawn x of a part tells which
	 * sequence was picked.
	 */
	private SpriteAnimation animation;
	private RecordingGraphics g;
	private Actor actor;

	@Before
	public void setUp() {
		animation = new SpriteAnimation();
		animation.loadAnimation("/test.bin");
		g = new RecordingGraphics();
		actor = new Actor();
	}

	/**
	 * Returns the drawn x of the single part, or -1 when zero or several are drawn; with posX 0,
	 * that x is the picked sequence's index.
	 */
	private int paint(boolean b2) {
		g.draws.clear();
		animation.paintActor(g, null, actor, b2, 0, 0);
		return g.draws.size() == 1 ? g.draws.get(0)[5] : -1;
	}

	@Test
	public void loadAnimationReadsAllThreeSections() {
		actor.isFliped = true;
		// The actor is not visible, yet with b2 false piece 0 is still drawn with frame 0's
		// transform 2.
		animation.paintActor(g, null, actor, false, 0, 0);
		assertEquals(1, g.draws.size());
		assertArrayEquals(new int[] { 1, 2, 3, 4, 2, 0, 0, Graphics.TOP | Graphics.LEFT }, g.draws.get(0));
	}

	@Test
	public void paintActorDrawsThePlayerAsTheCanvasDoes() {
		animation.loadAnimation("/player.bin");
		actor.visible = true;
		actor.posX = 50;
		actor.posY = 60;
		animation.paintActor(g, null, actor, false, 0, 0);
		assertEquals(2, g.draws.size());
		// posX 50 and posY 60 become 42, 36 and 46, 24, so the two parts sit at offsets -8, -24
		// and -4, -36.
		assertArrayEquals(new int[] { 0, 0, 16, 24, 0, 42, 36, Graphics.TOP | Graphics.LEFT }, g.draws.get(0));
		assertArrayEquals(new int[] { 16, 0, 12, 12, 0, 46, 24, Graphics.TOP | Graphics.LEFT }, g.draws.get(1));
	}

	@Test
	public void sequenceFollowsTypeActionFacingAndB2() {
		actor.visible = true;
		actor.action = 3;
		assertEquals(13, paint(false));
		assertEquals(15, paint(true));
		actor.isFliped = true;
		assertEquals(12, paint(false));
		actor.action = 12;
		assertEquals(48, paint(false));
		actor.action = 13;
		assertEquals(50, paint(false));
		actor.type = 9;
		actor.action = 2;
		assertEquals(17, paint(true));
	}

	@Test
	public void frameFollowsElapsedAndTheSequenceEnds() {
		actor.isFliped = true;
		// Durations 3, 2, 4: elapsed 4 lands in frame 1; elapsed 9 shows frame 2 and ends the
		// sequence; at 10, elapsed is reset to 0.
		actor.elapsed = 4;
		assertEquals(1, paint(false));
		assertFalse(actor.animationEnded);
		actor.elapsed = 9;
		assertEquals(2, paint(false));
		assertTrue(actor.animationEnded);
		actor.elapsed = 10;
		paint(false);
		assertFalse(actor.animationEnded);
		assertEquals(0, actor.elapsed);
	}

	@Test
	public void b2DrawsNothingWhenNotVisible() {
		// b2 is true and the actor is not visible, so nothing is drawn.
		assertEquals(-1, paint(true));
		assertEquals(0, g.draws.size());
	}

	@Test
	public void partIsDrawnAtActorPlusPartPlusCallerOffset() {
		actor.action = 1;
		actor.posX = 10;
		actor.posY = 20;
		animation.paintActor(g, null, actor, false, 100, 200);
		// Action 1, unflipped, picks sequence 5, whose part sits at 5, 5.
		assertEquals(10 + 5 + 100, g.draws.get(0)[5]);
		assertEquals(20 + 5 + 200, g.draws.get(0)[6]);
	}

	@Test
	public void missingResourceIsCaughtAndPrinted() {
		new SpriteAnimation().loadAnimation("/missing.bin");
	}

	@Test
	public void mismatchedConstantStopsLoadAndPaint() {
		SpriteAnimation unloaded = new SpriteAnimation();
		// Entry 13 no longer matches its integrity key; the finally block restores it for the
		// other tests.
		ConstantTable.values[13]++;
		try {
			unloaded.loadAnimation("/test.bin");
			animation.paintActor(g, null, actor, false, 0, 0);
		} finally {
			ConstantTable.values[13]--;
		}
		assertEquals(0, g.draws.size());
		try {
			// The fresh instance loaded nothing, so painting it throws.
			unloaded.paintActor(g, null, actor, false, 0, 0);
			fail("nothing should have been loaded");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void intsAboveSignedByteRangeReadWhole() {
		// Sequence 55 is the only one with piece 1, whose x and y need more than one byte.
		actor.type = 3;
		actor.action = 55;
		animation.paintActor(g, null, actor, false, 0, 0);
		assertEquals(32768, g.draws.get(0)[0]);
		assertEquals(0x00800001, g.draws.get(0)[1]);
	}
}
