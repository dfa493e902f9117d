/**
 * The game's table of int constants. Entries 8 to 13 are checked against the integrityKey
 * fields of SpriteAnimation.
 */
public final class ConstantTable {

	/**
	 * Changing any of entries 8 to 13 makes loading and painting draw nothing.
	 */
	public static int[] values = { 0, 0, 0, 0, 0, 0, 0, 0, 9850, 21972, 37192, 59950, 8200, 11841 };
}
