/*
 * KeyPoller turns key masks into per-update held, newly pressed and double-tap states, all kept in
 * static fields. Live input comes either from the six-slot ring buffer that pushKey fills, one
 * snapshot per update, or from downKeys when the buffer is empty. After loadScript, update replays
 * the queued script instead until the queue empties. isHeld and isPressed only read what the last
 * update stored.
 */
package unnamed;

import java.util.Vector;

public final class KeyPoller
{
	private static int heldKeys;
	private static int pressedKeys;
	private static int tapKeys;

	private static int lastPressedKeys;
	private static int frameCounter;

	public static int downKeys;

	private static int[] keyBuffer = new int[6];
	private static int bufferWriteIndex;
	private static int bufferReadIndex;

	private static Vector commandQueue = new Vector();
	public static boolean replaying;

	public static void reset()
	{
		keyBuffer = new int[6];
		heldKeys = pressedKeys = tapKeys
				= lastPressedKeys = frameCounter = downKeys = bufferWriteIndex = bufferReadIndex = 0;
	}

	public static boolean pushKey(int key)
	{
		// One slot stays empty to tell full from empty, so at most five snapshots wait; a push
		// into a full buffer is dropped and returns false.
		if ((bufferWriteIndex + 1) % 6 == bufferReadIndex)
		{
			return false;
		}
		keyBuffer[bufferWriteIndex] = key;
		bufferWriteIndex = (bufferWriteIndex + 1) % 6;
		return true;
	}

	// Script entries come in groups of four: key id, action, duration, repeat count
	public static void loadScript(int[] script)
	{
		replaying = true;
		for (int i = 0; i < script.length; i++)
		{
			// Numbers are queued as strings and parsed back in update, after any entries still
			// queued.
			commandQueue.addElement(String.valueOf(script[i]));
		}

	}

	public static void update()
	{
		int mask;
		int keyId, action, duration, repeat;
		int pressed;
		int got;
		if (replaying)
		{
			if (commandQueue.size() == 0)
			{
				replaying = false;
				if (GameState.state == 8)
				{
					GameState.enterState(GameState.state);
				}
				return;
			}
			// Only the front group of four is read; its duration and repeat slots are rewritten in
			// place as they count down.
			duration = Integer.parseInt((String)commandQueue.elementAt(2));
			action = Integer.parseInt((String)commandQueue.elementAt(1));
			repeat = Integer.parseInt((String)commandQueue.elementAt(3));
			// Ids 0 to 9 give the masks toKeyMask gives for digits '0' to '9', 10 gives '*' and 11
			// gives '#'; any other id sets every bit.
			switch (keyId = Integer.parseInt((String)commandQueue.elementAt(0)))
			{
				case 0:
					mask = 16;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 128;
					break;
				case 4:
					mask = 4;
					break;
				case 5:
					mask = 262144;
					break;
				case 6:
					mask = 8;
					break;
				case 7:
					mask = 2048;
					break;
				case 8:
					mask = 2;
					break;
				case 9:
					mask = 8192;
					break;
				case 10:
					mask = 16384;
					break;
				case 11:
					mask = 32768;
					break;
				default:
					mask = -1;
			}
			if (action == 2)
			{
				// Dropping the key from heldKeys first makes it count as newly pressed this update
				// even if it was already held.
				heldKeys &= ~ mask;
			}
			// A zero duration releases all keys. If repeat count remains, each update resets the
			// poller and uses up one count before the group is removed.
			if (duration == 0)
			{
				mask = 0;
				if (repeat > 0)
				{
					KeyPoller.reset();
					repeat--;
					commandQueue.removeElementAt(3);
					commandQueue.insertElementAt(String.valueOf(repeat), 3);
					return;
				}
				commandQueue.removeElementAt(3);
				commandQueue.removeElementAt(2);
				commandQueue.removeElementAt(1);
				commandQueue.removeElementAt(0);
			}
			else if (duration > 0)
			{
				// A negative duration matches neither branch, so the group stays queued and its
				// key is held on every later update.
				duration--;
				commandQueue.removeElementAt(2);
				commandQueue.insertElementAt(String.valueOf(duration), 2);
			}
			pressed = (~ heldKeys) & mask;
			heldKeys = mask;
		}
		else
		{
			if (bufferWriteIndex == bufferReadIndex)
			{
				got = downKeys;
			}
			else
			{
				got = keyBuffer[bufferReadIndex];
				bufferReadIndex = (bufferReadIndex + 1) % 6;
			}
			pressed = (~ heldKeys) & got;
			heldKeys = got;
		}
		pressedKeys = pressed;
		frameCounter++;
		// A tap is the same press mask arriving again while frameCounter is below 4, e.g. a press
		// resets the counter to 0, and a re-press three updates later reads 3 and counts. Clearing
		// lastPressedKeys makes a third press start a new pair.
		if (pressed != 0)
		{
			if (lastPressedKeys != 0 && frameCounter < 4
					&& lastPressedKeys == pressed)
			{
				tapKeys = pressed;
				lastPressedKeys = 0;
				return;
			}
			frameCounter = 0;
			tapKeys = 0;
			lastPressedKeys = pressed;
		}
		else if (tapKeys != 0)
		{
			tapKeys = 0;
		}
	}

	public static boolean isHeld(int mask)
	{
		if ((heldKeys & mask) != 0)
		{
			return true;
		}
		return false;
	}

	public static boolean isPressed()
	{
		if (pressedKeys != 0)
		{
			return true;
		}
		return false;
	}

	public static boolean isPressed(int mask)
	{
		// A zero mask asks whether nothing was newly pressed; if something was, it falls through
		// and returns false since no bit matches 0.
		if (mask == 0)
			if (pressedKeys == 0)
			{
				return true;
			}
		if ((pressedKeys & mask) != 0)
		{
			return true;
		}
		return false;
	}

	public static int toKeyMask(int keyCode)
	{
		switch (keyCode)
		{
			case -1:
				return 0x80000;

			case 1:
			case 50: // '2'
				return 1;

			case 2:
			case 56: // '8'
				return 2;

			case 3:
			case 52: // '4'
				return 4;

			case 4:
			case 54: // '6'
				return 8;

			case 5:
			case 53: // '5'
				return 0x40000;

			case 6:
				return 0x10000;

			case 7:
				return 0x20000;

			case 35: // '#'
				return 32768;

			case 42: // '*'
				return 16384;

			case 48: // '0'
				return 16;

			case 49: // '1'
				return 32;

			case 51: // '3'
				return 128;

			case 55: // '7'
				return 2048;

			case 57: // '9'
				return 8192;
		}
		return 0;
	}

}
