/*
 * Keeps short-lived animated effects in two static tables, driven by updateAll: a 90-entry pool
 * filled from the top index down and eight keyed slots. On each updateAll call, every live effect
 * moves according to its mode and is drawn through the shared EffectPlayer of its bank. That
 * player's playback is then stepped, and an entry is freed once the effect's remaining cycle count
 * reaches zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EffectPool {
	private short[] playback = new short[2];
	private short bankIndex = 0;
	private short frameId = 0;
	private int posX = 0;
	private int posY = 0;
	private int velX = 0;
	private int velY = 0;
	private int accelX = 0;
	private int accelY = 0;
	private int duration = 0;
	private byte mode = 0;
	private Sprite owner = null;
	/**
	 * Remaining full animation cycles; 0 frees the effect on its next update, and -1 never counts
	 * down, so the effect repeats until it is replaced.
	 */
	byte lifeTicks = 0;
	private static EffectPool[] pool = new EffectPool[90];
	public static EffectPool[] slots = new EffectPool[8];

	private EffectPool(short bankIndex, short frameId, int posX, int posY, Sprite owner, byte mode, byte lifeTicks) {
		this.bankIndex = bankIndex;
		this.frameId = frameId;
		this.posX = posX;
		this.posY = posY;
		this.owner = owner;
		this.mode = mode;
		this.lifeTicks = lifeTicks;
	}

	/**
	 * Returns true when the caller should free this effect. Mode 1 tracks the owner's position
	 * minus the camera, mode 2 adds velocity and then acceleration on both axes, and mode 3 does
	 * the same but accelerates vertically only while vertical speed is nonzero. Mode 4 keeps world
	 * coordinates and subtracts the camera when drawing; other modes stay put in screen
	 * coordinates.
	 */
	private boolean update(Graphics g) {
		if (lifeTicks == 0) {
			return true;
		}

		switch (mode) {
			case 1:
				if (owner != null) {
					posX = owner.state[8] - GameState.cameraX;
					posY = owner.state[9] - GameState.cameraY;
				}
				break;
			case 2:
				posX += velX;
				posY += velY;
				velX += accelX;
				velY += accelY;
				break;
			case 3:
				posX += velX;
				posY += velY;
				velX += accelX;
				if (velY != 0) {
					velY += accelY;
				}
				break;
			default:
				break;
		}

		boolean finished = false;
		EffectPlayer player = GameState.animations[bankIndex];
		// Mode 4 effects are placed in world coordinates.
		if (mode == 4) {
			player.drawEffectAt(g, frameId, playback[0], posX - GameState.cameraX, posY - GameState.cameraY, false);
		} else {
			player.drawEffectAt(g, frameId, playback[0], posX, posY, false);
		}

		player.stepAnimation(frameId, playback);
		// A cycle counts once stepAnimation leaves both playback values at zero, so lifeTicks 2
		// returns true after the second cycle.
		if (isDone()) {
			if (lifeTicks != -1) {
				--lifeTicks;
			}

			if (lifeTicks == 0) {
				finished = true;
			}
		}

		return finished;
	}

	public final boolean isDone() {
		return playback[0] == 0 && playback[1] == 0;
	}

	public static void spawn(short bankIndex, short frameId, int posX, int posY, int unused1, int unused2,
			int unused3, int unused4, Sprite unusedOwner, byte unusedLife) {
		EffectPool effect = new EffectPool(bankIndex, frameId, posX, posY, null, (byte) 0, (byte) 1);

		// Takes the highest free index; when all 90 entries are in use, the new effect is dropped.
		for (int i = pool.length - 1; i >= 0; --i) {
			if (pool[i] == null) {
				pool[i] = effect;
				return;
			}
		}
	}

	public static void spawnAtWorld(short bankIndex, short frameId, int posX, int posY, byte unused) {
		EffectPool effect = new EffectPool(bankIndex, frameId, posX, posY, null, (byte) 4, (byte) 1);

		for (int i = pool.length - 1; i >= 0; --i) {
			if (pool[i] == null) {
				pool[i] = effect;
				return;
			}
		}
	}

	public static void updateAll(Graphics g) {
		for (int i = pool.length - 1; i >= 0; --i) {
			if (pool[i] != null && pool[i].update(g)) {
				pool[i] = null;
			}
		}

		for (int i = slots.length - 1; i >= 0; --i) {
			if (slots[i] != null && slots[i].update(g)) {
				slots[i] = null;
			}
		}

	}

	public static void setSlotEffect(byte slot, short bankIndex, short frameId, int posX, int posY, Sprite owner,
			byte lifeTicks) {
		EffectPool effect;
		if (owner != null) {
			effect = new EffectPool(bankIndex, frameId, posX, posY, owner, (byte) 1, lifeTicks);
		} else {
			effect = new EffectPool(bankIndex, frameId, posX, posY, owner, (byte) 2, lifeTicks);
		}

		// Replaces any effect already held in the slot.
		slots[slot] = effect;
	}

	public static void setSlotFixed(byte slot, short bankIndex, short frameId, int posX, int posY, byte lifeTicks) {
		EffectPool effect = new EffectPool(bankIndex, frameId, posX, posY, null, (byte) 4, (byte) 1);
		slots[slot] = effect;
	}
}
