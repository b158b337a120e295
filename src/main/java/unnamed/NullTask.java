/*
 * A do-nothing Sprite with no frames that is never actionable; update only advances its frame and
 * returns false.
 */
package unnamed;

public final class NullTask extends Sprite {
	public final void setupState() {
	}

	public final void applyFrameAction() {
	}

	public final byte[][] getFrames() {
		return null;
	}

	public final boolean isActionable() {
		return false;
	}

	public final boolean update() {
		advanceFrame();
		return false;
	}
}
