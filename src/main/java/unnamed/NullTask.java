package unnamed;

public final class NullTask extends Sprite {
	public final void onStart() {
	}

	public final void onStop() {
	}

	public final byte[][] getFrames() {
		return null;
	}

	public final boolean isBlocking() {
		return false;
	}

	public final boolean update() {
		advanceFrame();
		return false;
	}
}
