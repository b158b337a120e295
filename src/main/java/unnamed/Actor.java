/*
 * Plays a frame-by-frame animation from shared AnimData and keeps collision geometry for the
 * current step. setAction picks an action and resets the step and timer. Each advance call moves
 * playback by one tick, forward or backward through the action's steps, and reloads the cached box
 * points whenever the step changes. draw renders any step of any action it is given, independent
 * of this actor's own playback position. Bits in state choose the direction, freeze the timer or
 * hold the last step, and bit 4 records that the end was reached.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Actor {
	public AnimData data;
	public int actionId;
	public int frameTimer;
	public int sequenceStep;
	private int waitTicks;
	/**
	 * Twelve cached coordinates from the current step's boxes: 0–3 from the body box, 4–7 from the
	 * attack box, 8–9 the body box's x edges again, 10 and 11 the body box's horizontal and
	 * vertical centres; rebuilt by refreshPoints.
	 */
	private short[] points = new short[12];
	/**
	 * Bit flags read with hasState: 1 keeps the timer at -1 so the step never advances, 2 plays
	 * steps in reverse, 4 marks that playback reached the end, 8 holds the end step instead of
	 * wrapping.
	 */
	private int state;
	/**
	 * Scratch boxes shared by every Actor; readPoints overwrites them on each call, so their
	 * contents hold only until the next read of the same kind.
	 */
	private static short[] attackBox = new short[4];
	private static short[] bodyBox = new short[4];

	public Actor(AnimData data) {
		this.data = data;
	}

	private void markDone(int flag) {
		state |= flag;
	}

	private boolean hasState(int flag) {
		return (state & flag) == flag;
	}

	/**
	 * A negative action returns false and changes nothing. Otherwise playback starts at the first
	 * step, or at the last when bit 2 reverses it, the finished bit 4 is cleared and the box
	 * points are reloaded for that step.
	 */
	public final boolean setAction(int action) {
		if (action < 0) {
			return false;
		} else {
			actionId = action;
			if (hasState(2)) {
				sequenceStep = data.actionCounts[actionId] - 1;
			} else {
				sequenceStep = 0;
			}

			if (hasState(1)) {
				frameTimer = -1;
			} else {
				frameTimer = 0;
			}

			state &= ~4;
			refreshPoints();
			return true;
		}
	}

	/**
	 * Reads both boxes of the current step and spreads them into points; the sum is taken before
	 * the shift, so a body box {-10, -40, 10, 0} gives points[10] = 0 and points[11] = -20.
	 */
	private void refreshPoints() {
		short[] boxA = readPoints((byte) 1, actionId, sequenceStep);
		short[] boxB = readPoints((byte) 2, actionId, sequenceStep);
		this.setPoint(1, boxA[1]);
		this.setPoint(3, boxA[3]);
		this.setPoint(5, boxB[1]);
		this.setPoint(7, boxB[3]);
		this.setPoint(11, boxA[1] + boxA[3] >> 1);
		if (0 == -1) {
			this.setPoint(0, -boxA[2]);
			this.setPoint(2, -boxA[0]);
			this.setPoint(4, -boxB[2]);
			this.setPoint(6, -boxB[0]);
			this.setPoint(8, -boxA[2]);
			this.setPoint(9, -boxA[0]);
			this.setPoint(10, -(boxA[2] + boxA[0] >> 1));
		} else {
			this.setPoint(0, boxA[0]);
			this.setPoint(2, boxA[2]);
			this.setPoint(4, boxB[0]);
			this.setPoint(6, boxB[2]);
			this.setPoint(8, boxA[2]);
			this.setPoint(9, boxA[0]);
			this.setPoint(10, boxA[2] + boxA[0] >> 1);
		}
	}

	private void setPoint(int index, int value) {
		this.points[index] = (short) value;
	}

	public final int getPriority() {
		return 0;
	}

	/**
	 * The step's frame is the low 10 bits of the sequence entry at actionOffsets[action] + 2*step.
	 * boxIndex holds two bytes per frame, body first and attack second, and each byte is a box
	 * number whose four shorts start at four times that number. Kind 1 returns the body box, kind
	 * 2 the attack box, any other kind null.
	 */
	private short[] readPoints(byte kind, int action, int step) {
		int frameIndex = data.sequences[data.actionOffsets[action]
				+ (step << 1)] & 1023;
		int offset;
		switch (kind) {
			case 1:
				offset = (data.boxIndex[frameIndex
						<< 1] & 255) << 2;
				System.arraycopy(data.bodyBoxes, offset, bodyBox, 0, 4);
				return bodyBox;
			case 2:
				offset = (data.boxIndex[(frameIndex << 1) + 1] & 255) << 2;
				System.arraycopy(data.attackBoxes, offset, attackBox, 0, 4);
				return attackBox;
			default:
				return null;
		}
	}

	/**
	 * Draws one step of any action at (posX, posY), regardless of the playback position held by
	 * this Actor.
	 */
	public final void draw(Graphics graphics, int actionIndex, int sequenceIndex,
	                       int posX, int posY, boolean flip, short[] unused) {
		short[] palettePatch = data.overrides;

		int i;
		int j;
		int paletteIndex;
		// For each override, the high byte picks the target id (0 keeps the base id, n uses
		// altIds[i][n-1]) and the low byte is passed with the base frame to copyFrom on that
		// target.
		for (i = 0; i < data.entryCount; ++i) {
			j = palettePatch[i] >> 8 & 255;
			paletteIndex = palettePatch[i] & 255;
			data.resolvedIds[i] = j == 0 ? data.baseIds[i] : data.altIds[i][j - 1];
			AnimData.frames[data.resolvedIds[i]].copyFrom(AnimData.frames[data.baseIds[i]], paletteIndex);
		}

		// Frame index of the requested step, from the low 10 bits of its sequence entry.
		i = data.sequences[data.actionOffsets[actionIndex]
				+ (sequenceIndex << 1)] & 1023;

		for (j = 0; j < data.partCounts[i]; ++j) {
			paletteIndex = data.partOffsets[i] + j;
			// Each part record packs the transform in bits 28–30, a part reference in bits 18–27
			// and two 9-bit offsets, x in bits 9–17 and y in bits 0–8.
			int frameIndex = data.partRecords[paletteIndex] >> 18 & 1023;
			int frameOffsetX = data.partRecords[paletteIndex] >> 9 & 511;
			int frameOffsetY = data.partRecords[paletteIndex] & 511;
			int transform = data.partRecords[paletteIndex] >> 28 & 7;
			// Sign-extend the 9-bit offsets.
			if ((frameOffsetX & 256) != 0) {
				// A raw value of 496 has bit 256 set, so the OR with -512 yields -16.
				frameOffsetX |= -512;
			}

			if ((frameOffsetY & 256) != 0) {
				frameOffsetY |= -512;
			}

			// The reference splits into a sheet index (high 16 bits) for getFrame and a region
			// index (low 16 bits) within that sheet; parts whose sheet yields null are skipped.
			int sheetIndex = data.partRefs[frameIndex] >> 16 & 0xFFFF;
			int regionIndex = data.partRefs[frameIndex] & 0xFFFF;
			Frame frame;
			if ((frame = data.getFrame(sheetIndex)) != null) {
				if (flip) {
					// Mirroring swaps transforms 0 and 4 and 2 and 5, maps 1 to 6 and 3 to 7, and
					// leaves the rest unchanged.
					transform = transform == 0 ? 4
							: (transform == 4 ? 0
							: (transform == 2 ? 5
							: (transform == 5 ? 2
							: (transform == 1 ? 6 : (transform == 3 ? 7 : transform)))));
					// The offset is reflected about posX so the part covers the mirrored interval:
					// offset 5 with width 20 becomes -25, spanning -25 to -5. For transforms 6 and
					// 7 the part's height serves as its drawn width.
					if (transform == 6 || transform == 7) {
						frameOffsetX = -frameOffsetX
								- frame.getPartHeight(regionIndex);
					} else {
						frameOffsetX = -frameOffsetX
								- frame.getPartWidth(regionIndex);
					}
				}

				frame.drawPart(graphics, regionIndex,
						posX + frameOffsetX, posY + frameOffsetY, Graphics.TOP | Graphics.LEFT, transform);
			}
		}

	}

	/**
	 * The timer grows by 3 per call, and the step changes once it reaches three times the 5-bit
	 * duration in bits 10–14 of the step's entry; a duration of 4 needs a timer of 12, so four
	 * calls. Moving past the end sets bit 4 and either holds the step (bit 8) or wraps to the
	 * other end. The reverse branch mirrors this with the step decreasing.
	 */
	public final void advance() {
		if (actionId < 0) {
			return;
		}

		if (!hasState(2)) {
			if (!hasState(1)) {
				frameTimer += 3;
			} else {
				markDone(4);
			}

			short offset = data.actionOffsets[actionId];
			try {
				if (frameTimer < (data.sequences[offset
						+ (sequenceStep << 1)] >> 10 & 31) * 3) {
					return;
				}

				waitTicks = 0;
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("***m_actionID=" + actionId);
				System.out.println("m_actionSequenceID =" + sequenceStep);
				System.out.println("offset =" + offset);
				System.out.println("count=" + data.actionCounts[actionId]);
			}

			frameTimer = 0;
			++sequenceStep;
			// Points are reloaded only for an in-range step; the held case steps back to the last
			// valid step, whose points are still loaded.
			if (sequenceStep < data.actionCounts[actionId]) {
				refreshPoints();
			} else {
				markDone(4);
				if (hasState(8)) {
					--sequenceStep;
				} else {
					sequenceStep = 0;
					refreshPoints();
				}
			}
		} else {
			if (!hasState(1)) {
				frameTimer += 3;
			} else {
				markDone(4);
			}

			short offset = data.actionOffsets[actionId];
			try {
				if (frameTimer < (data.sequences[offset + (sequenceStep << 1)] >> 10 & 31) * 3) {
					return;
				}

				waitTicks = 0;
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("***m_actionID=" + actionId + "$$$m_actorID==");
				System.out.println("m_actionSequenceID =" + sequenceStep);
				System.out.println("offset =" + offset);
				System.out.println("count=" + data.actionCounts[actionId]);
			}

			frameTimer = 0;
			--sequenceStep;
			if (sequenceStep >= 0) {
				refreshPoints();
			} else {
				markDone(4);
				if (hasState(8)) {
					++sequenceStep;
				} else {
					sequenceStep = data.actionCounts[actionId] - 1;
					refreshPoints();
				}
			}
		}

	}
}
