import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads the player's animation and paints the player, who stands in the middle of the screen.
 * LEFT and RIGHT turn the player, UP and DOWN step through the actions of player.bin.
 */
public final class MainCanvas extends Canvas implements Runnable {

	private static final int NUM_ACTIONS = 2; // player.bin holds 8 sequences, 4 per action

	private final SpriteAnimation animation = new SpriteAnimation();
	private final Actor actor = new Actor();
	private Image image;

	public MainCanvas() {
		animation.loadAnimation("/player.bin");
		try {
			image = Image.createImage("/player.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		actor.type = 0; // the player
		actor.visible = true;
		actor.posX = getWidth() / 2;
		actor.posY = getHeight() / 2;
		new Thread(this).start();
	}

	public void run() {
		while (true) {
			actor.elapsed++;
			repaint();
			try {
				// One tick per 100 ms, so a frame held 3 ticks shows for 0.3 s.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0xffffff);
		// Clears the whole screen so parts of the previous frame do not remain.
		g.fillRect(0, 0, getWidth(), getHeight());
		animation.paintActor(g, image, actor, false, 0, 0);
	}

	protected void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);
		// DOWN adds NUM_ACTIONS - 1 instead of subtracting 1, so action 0 steps to 1 rather than
		// -1.
		if (gameAction == LEFT || gameAction == RIGHT)
			actor.isFliped = gameAction == LEFT;
		else if (gameAction == UP)
			actor.action = (actor.action + 1) % NUM_ACTIONS;
		else if (gameAction == DOWN)
			actor.action = (actor.action + NUM_ACTIONS - 1) % NUM_ACTIONS;
		else
			return;
		// A turn or action change restarts the sequence at its first frame.
		actor.elapsed = 0;
	}
}
