/**
 * The state of one actor that SpriteAnimation.paintActor reads and writes.
 */
public final class Actor {

	/**
	 * elapsed counts ticks into the current sequence; paintActor sets it back to 0 after the
	 * sequence ends.
	 */
	public int type, subtype, action, posX, posY, elapsed;

	public boolean isFliped, visible, animationEnded;
}
