/*
 * Reads a binary sprite-animation resource into parallel arrays and draws one actor's current
 * frame from them. loadAnimation fills three tables in stream order, each read through readInt and
 * readByte: animation sequences (frame indices with per-frame durations), frames (lists of placed
 * pieces with offsets and transforms), and pieces (source rectangles in a sprite image).
 * paintActor maps an actor's type, action and flip state to a sequence index and picks the frame
 * whose start time the actor's elapsed counter has reached. It then draws each piece with
 * drawRegion and updates the actor's animationEnded and elapsed fields. loadAnimation must run
 * before paintActor, which indexes the arrays it fills.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation {

	/**
	 * Indexed by sequence, then position. animFrames holds frame indices into frameParts,
	 * frameDurations holds the per-frame duration byte, and frameTimes holds the running sum of
	 * durations, so entry j is the time frame j ends.
	 */
	private int[][] animFrames, frameTimes, frameDurations;
	private byte[] animFlags;
	/**
	 * Indexed by frame, then part. frameParts holds a piece index into the piece arrays,
	 * partTransforms holds the transform passed to drawRegion, and partX/partY hold the offset
	 * added to the actor position.
	 */
	private byte[][] frameParts, partTransforms;
	private int[][] partX, partY;
	private byte[] pieceIds;
	/**
	 * Indexed by piece index: the rectangle in the sprite image that a piece is cut from.
	 */
	private int[] pieceX, pieceY, pieceWidth, pieceHeight;

	public static int integrityKey8 = 9850;

	public static int integrityKey9 = 21972;

	public static int integrityKey10 = 37192;

	public static int integrityKey11 = 59950;

	public static int integrityKey12 = 8200;

	public static int integrityKey13 = 11841;


	/**
	 * Returns without loading when integrityKey13 differs from ConstantTable.values[13]. The three
	 * sections must appear in this order, each preceded by its int count. On any exception the
	 * trace is printed, the tables read so far stay as they are, and later ones keep their
	 * previous values.
	 */
	public final void loadAnimation(String path) {
		if (integrityKey13 != ConstantTable.values[13])
			return;
		try {
			System.out.println("readSprinteAnimate!!!!!!!!!!!!11");
			InputStream in = this.getClass().getResourceAsStream(path);

			int count = readInt(in); // Get the number of animations
			animFlags = new byte[count]; // Create an array based on the
													// number of animations
			animFrames = new int[count][]; // Create an array based on
													// the number of animations
			frameTimes = new int[count][]; // Create an array based on
													// the number of animations
			frameDurations = new int[count][];// Create an array based
														// on the number of
														// animations.

			int animationParts = 0;
			for (int i = 0; i < count; i++) // Load all frame sequences
			{
				animFlags[i] = readByte(in); // Get animation flag value from
												// sequence

				animationParts = readInt(in); // Get the number of frames the
												// animation has

				animFrames[i] = new int[animationParts]; // Create an array
															// based on the
															// number of frames
															// the animation has
				frameTimes[i] = new int[animationParts]; // Create an array
															// based on the
															// number of frames
															// the animation
															// has.
				frameDurations[i] = new int[animationParts]; // Just like the
																// above, create
																// an array.

				int timeValue = 0;
				// Each entry is an int frame index followed by a one-byte duration.
				for (int j = 0; j < animationParts; j++) {
					animFrames[i][j] = readInt(in);

					byte duration = readByte(in);
					// Durations accumulate, so durations 3, 2, 4 give frameTimes 3, 5, 9 for the
					// sequence.
					timeValue += duration;

					frameDurations[i][j] = duration;
					frameTimes[i][j] = timeValue;
				}
			}

			// Frame section: each frame has a part count, then for each part a byte piece index,
			// int x, int y and a byte transform.
			count = readInt(in);
			frameParts = new byte[count][];
			partX = new int[count][];
			partY = new int[count][];
			partTransforms = new byte[count][];

			for (int i = 0; i < count; i++) // Read in all frames that
													// make up the sprite
													// animation
			{
				animationParts = readInt(in); // Get the number of sprite
												// pieces that the animation
												// frame is composed of

				frameParts[i] = new byte[animationParts];
				partX[i] = new int[animationParts];
				partY[i] = new int[animationParts];
				partTransforms[i] = new byte[animationParts];

				for (int j = 0; j < animationParts; j++) {
					frameParts[i][j] = readByte(in);
					partX[i][j] = readInt(in);
					partY[i][j] = readInt(in);
					partTransforms[i][j] = readByte(in);
				}
			}

			count = readInt(in); // Get the number of sprite pieces

			pieceIds = new byte[count];
			pieceX = new int[count];
			pieceY = new int[count];
			pieceWidth = new int[count];
			pieceHeight = new int[count];

			for (int i = 0; i < count; i++) // Load the sprite piece
													// information
			{
				// Each piece record is a byte followed by four ints: source x, y, width and height
				// in the sprite image.
				pieceIds[i] = readByte(in);
				pieceX[i] = readInt(in);
				pieceY[i] = readInt(in);
				pieceWidth[i] = readInt(in);
				pieceHeight[i] = readInt(in);

			}

			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 without reading when integrityKey12 differs from ConstantTable.values[12]. If read
	 * throws, the message is printed and the zero-filled buffer gives 0.
	 */
	private static byte readByte(InputStream in) {
		if (integrityKey12 != ConstantTable.values[12])
			return 0;
		byte b[] = new byte[1];
		try {
			in.read(b);
		} catch (IOException e) {
			System.out.println("erro at redByte()!");
		}
		return b[0];
	}

	/**
	 * Returns 0 without reading when integrityKey8 differs from ConstantTable.values[8]. Bytes
	 * left unread by an IOException stay zero in the buffer.
	 */
	private static int readInt(InputStream in) {
		if (integrityKey8 != ConstantTable.values[8])
			return 0;
		byte b[] = new byte[4];
		try {
			in.read(b);
		} catch (IOException e) {
			System.out.println("erro at redInt()!");
		}
		// Bytes are big-endian; each is masked so that none sign-extends. Reading
		// 0x00,0x80,0x00,0x01 gives 0x00800001.
		return (((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff));
	}

	/**
	 * b2 selects the alternate variant of a sequence and, when set, hides pieces unless the actor
	 * is visible. spriteX and spriteY shift every piece on top of the actor position.
	 */
	public final void paintActor(Graphics g, Image spriteImage, Actor myActor, boolean b2, int spriteX, int spriteY) {
		if (integrityKey13 != ConstantTable.values[13])
			return;

		// Negative actions count as action 0 for the default layout.
		byte actorActionIndex = (byte) (myActor.action >= 0 ? myActor.action : 0);
		int actorDir = (myActor.isFliped ? 0 : 1) + (b2 ? 2 : 0);
		// The default layout has four sequences per action: flipped, unflipped, flipped alternate,
		// unflipped alternate. Action 3, unflipped, without b2 gives 3*4+1 = 13.
		int defaultIndex = actorActionIndex * 4 + actorDir;
		int actionIndex = 0;

		// Pick the animation sequence from the actor's type and action
		if (myActor.type == 11) {
			// Type 11 uses actions 0 to 8 directly, maps 15 to 6, 16 to 0 and any other action to
			// 1; flipped sequences sit 10 further on.
			if (myActor.action >= 0 && myActor.action <= 8) {
				actionIndex = myActor.action;
			} else if (myActor.action == 15)
				actionIndex = 6;
			else if (myActor.action == 16)
				actionIndex = 0;
			else
				actionIndex = 1;

			actionIndex += myActor.isFliped ? 10 : 0;
		} else if (myActor.type == 10) {
			if (myActor.action >= 0 && myActor.action <= 9) {
				actionIndex = myActor.action;
			} else
				actionIndex = 3;

			actionIndex += myActor.isFliped ? 11 : 0;
		} else if (myActor.type == 9) {
			if (myActor.action >= 0 && myActor.action <= 3) {
				actionIndex = myActor.action;
			} else
				actionIndex = 0;

			// Type 9 keeps five sequences per variant, so action 2, flipped, with b2 gives 2 +
			// 5*(1+2) = 17.
			actionIndex += 5 * ((myActor.isFliped ? 1 : 0) + (b2 ? 2 : 0));
		}
		else if (myActor.type == 12) {
			if (myActor.subtype == 1 || myActor.subtype == 2) {
				// Actions above 12 are shifted down by two, so action 13, unflipped, without b2
				// gives 13*4+1-2 = 51.
				if (actorActionIndex > 12)
					actionIndex = defaultIndex - 2;
				else
					actionIndex = defaultIndex;
				// For subtypes 1 and 2, action 0 instead takes one of sequences 48 to 51.
				if (myActor.type == 12 && actorActionIndex == 0)// fly
					actionIndex = 48 + (myActor.isFliped ? 0 : 1) + (b2 ? 2 : 0);
			}
			if (myActor.subtype == 3) {
				// Subtypes 3 to 7 ignore the action and use a fixed sequence per subtype, offset
				// when flipped.
				actionIndex = 8 + (myActor.isFliped ? 9 : 0);
			}
			if (myActor.subtype == 4) {
				actionIndex = 4 + 5 * ((myActor.isFliped ? 1 : 0) + (b2 ? 2 : 0));
			}
			if (myActor.subtype == 5) {
				actionIndex = 10 + (myActor.isFliped ? 11 : 0);
			}
			if (myActor.subtype == 6) {
				actionIndex = 6 + (myActor.isFliped ? 7 : 0);
			}
			if (myActor.subtype == 7) {
				actionIndex = 9 + (myActor.isFliped ? 10 : 0);
			}
		} else if (myActor.type == 8) {
			if (myActor.action >= 0 && myActor.action <= 7) {
				actionIndex = myActor.action;
			} else if (myActor.action == 11)
				actionIndex = 3;
			else
				actionIndex = 0;

			actionIndex += myActor.isFliped ? 9 : 0;
		} else if (myActor.type == 5) {
			if (myActor.action >= 0 && myActor.action <= 5) {
				actionIndex = myActor.action;
			} else
				actionIndex = 0;

			actionIndex += myActor.isFliped ? 7 : 0;
		} else if (myActor.type == 7) {
			if (myActor.action >= 0 && myActor.action <= 4) {
				actionIndex = myActor.action;
			} else
				actionIndex = 0;

			actionIndex += myActor.isFliped ? 5 : 0;
		} else if (myActor.type == 6) {
			if (myActor.action >= 0 && myActor.action <= 4) {
				actionIndex = myActor.action;
			} else
				actionIndex = 0;

			actionIndex += myActor.isFliped ? 5 : 0;
		} else if (myActor.type == 0) {
			if (actorActionIndex > 12)
				actionIndex = defaultIndex - 2;
			else
				actionIndex = defaultIndex;
			if (myActor.type == 12 && actorActionIndex == 0)// fly
				actionIndex = 48 + (myActor.isFliped ? 0 : 1) + (b2 ? 2 : 0);
		}

		else if (myActor.type == 1) {
			// Type 1 maps actions 7 and 6 to sequences 25 and 24, and any action above 7 to the
			// action-0 sequences.
			if (myActor.action == 7)
				actionIndex = 25;
			else if (myActor.action == 6)
				actionIndex = 24;
			else if (actorActionIndex > 7)
				actionIndex = 0 + (myActor.isFliped ? 0 : 1) + (b2 ? 2 : 0);
			else
				actionIndex = defaultIndex;

		} else if (myActor.type == 13) {
			if (myActor.isFliped)
				actionIndex = actorActionIndex;
			else
				actionIndex = actorActionIndex;
		} else if (myActor.type == 14) {
			if (myActor.isFliped)
				actionIndex = actorActionIndex;
			else
				actionIndex = actorActionIndex;
		} else if (myActor.type == 2) {
			// Type 2 folds actions 10 to 13 into 1 and action 14 into 0, then adds 2 when flipped.
			if (actorActionIndex == 10 || actorActionIndex == 11 || actorActionIndex == 12 || actorActionIndex == 13)
				actorActionIndex = 1;

			else if (actorActionIndex == 14)
				actorActionIndex = 0;
			actionIndex = actorActionIndex + (myActor.isFliped ? 2 : 0);

		} else if (myActor.type == 3) {
			actionIndex = actorActionIndex;

		} else if (myActor.type == 4) {
			// Type 4 uses four sequences per action; actions above 5 fall back to action 0.
			if (actorActionIndex > 5)
				actionIndex = 0 + (myActor.isFliped ? 1 : 0) + (b2 ? 2 : 0);
			else
				actionIndex = 4 * actorActionIndex + (myActor.isFliped ? 1 : 0) + (b2 ? 2 : 0);
		}

		else
			actionIndex = defaultIndex;

		// When the chosen sequence does not exist, an error naming the actor type is printed and
		// the count stays 0.
		int numFramesInSequence = 0;
		try {
			numFramesInSequence = animFrames[actionIndex].length;
		} catch (Exception e) {
			if (myActor.type == 0) {
				System.out.println("paint player erro!");
				System.out.println("my action=" + myActor.action);
			} else if (myActor.type == 4) {
				System.out.println("paint enemy1 erro!");
				System.out.println("my action=" + myActor.action);
			} else if (myActor.type == 1) {
				System.out.println("paint BAOBAO erro!");
				System.out.println("my action=" + myActor.action);
			} else if (myActor.type == 12) {
				System.out.println("paint FIRE erro!");
				System.out.println("my action=" + myActor.action);
			} else if (myActor.type == 7) {
				System.out.println("paint enemy3 erro!");
			}
		}
		int frameIndex = 0;

		// Scans backwards for the last frame whose start time (end time minus duration) the
		// elapsed counter has reached. With end times 3, 5, 9 and elapsed 4, frame 2 starts at 5
		// and fails, while frame 1 starts at 3 and is chosen. If no frame matches, frame 0 is
		// used.
		for (int i = numFramesInSequence - 1; i >= 0; i--) {
			if (myActor.elapsed >= frameTimes[actionIndex][i] - frameDurations[actionIndex][i]) {
				frameIndex = i;
				break;
			}
		} // Compare the elapsed time with times within the sequence

		int currentFrame = animFrames[actionIndex][frameIndex]; // Get the
																// current
																// frame in the
																// animation

		for (int i = 0; i < frameParts[currentFrame].length; i++) // loop
																	// through
																	// all
																	// pieces in
																	// current
																	// frame
		{

			byte piece = frameParts[currentFrame][i]; // get piece
			// Each part is placed relative to the actor position plus the caller's offset.
			int drawX = myActor.posX + partX[currentFrame][i] + spriteX; // Get
																			// x
																			// and
																			// y
																			// position
																			// to
																			// draw
																			// at
			int drawY = myActor.posY + partY[currentFrame][i] + spriteY;
			// Without b2 every part is drawn; with b2 parts are drawn only while the actor is
			// visible.
			if ((b2 && myActor.visible) || !b2)
				try {
					// The piece index stored in the frame selects the source rectangle. A failing
					// draw is printed, and the remaining parts are still drawn.
					g.drawRegion(spriteImage, pieceX[piece], pieceY[piece], pieceWidth[piece], pieceHeight[piece], partTransforms[currentFrame][i], drawX, drawY, Graphics.TOP | Graphics.LEFT);
				} catch (Exception e) {
					System.out.print(e);
					System.out.println("erro at paint!");
				} // Draw the piece

		}

		// Elapsed equal to the last end time marks the sequence finished. With end times 3, 5, 9,
		// elapsed 9 sets animationEnded, and elapsed 10 resets elapsed to 0. This method reads
		// elapsed but never advances it.
		if (myActor.elapsed == frameTimes[actionIndex][frameTimes[actionIndex].length - 1])
			myActor.animationEnded = true; // End of Animation
		else {
			if (myActor.elapsed > frameTimes[actionIndex][frameTimes[actionIndex].length - 1])
				myActor.elapsed = 0;
			myActor.animationEnded = false; // Not end of Animation
		}
	}
}
