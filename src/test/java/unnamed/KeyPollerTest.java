/*
 * Tests KeyPoller's buffer of key snapshots and how it tells a new press from a held key. Each
 * test resets the poller first; snapshots go in through pushKey, and each update takes one of them
 * out.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class KeyPollerTest {

    @Before
    public void clear() {
        KeyPoller.reset();
    }

    /**
     * Each helper changes the bits in downKeys and pushes the result as a new snapshot for the
     * next update to take.
     */
    private static void press(int mask) {
        KeyPoller.downKeys |= mask;
        KeyPoller.pushKey(KeyPoller.downKeys);
    }

    private static void release(int mask) {
        KeyPoller.downKeys &= ~mask;
        KeyPoller.pushKey(KeyPoller.downKeys);
    }

    @Test
    public void aPressCountsOnceWhileHoldingLasts() {
        press(KeyPoller.toKeyMask(5));
        KeyPoller.update();
        assertTrue(KeyPoller.isPressed(0x50000));
        assertTrue(KeyPoller.isPressed());
        assertTrue(KeyPoller.isHeld(0x40000));
        KeyPoller.update();
        // A key that is still down on the next update counts as held, but not as pressed again.
        assertFalse("held, not pressed again", KeyPoller.isPressed(0x40000));
        assertTrue(KeyPoller.isHeld(0x40000));
        release(0x40000);
        KeyPoller.update();
        assertFalse(KeyPoller.isHeld(0x40000));
        assertFalse(KeyPoller.isPressed());
    }

    @Test
    public void theBufferKeepsFiveSnapshotsInOrder() {
        for (int i = 0; i < 5; i++) {
            assertTrue(KeyPoller.pushKey(1 << i));
        }
        // pushKey refuses a sixth snapshot, and the five that were stored come out in the order
        // they went in.
        assertFalse("six slots hold five", KeyPoller.pushKey(64));
        for (int i = 0; i < 5; i++) {
            KeyPoller.update();
            assertTrue(KeyPoller.isPressed(1 << i));
        }
    }

    @Test
    public void aQuickSecondTapIsAPressAgain() {
        int left = KeyPoller.toKeyMask(3);
        press(left);
        KeyPoller.update();
        release(left);
        KeyPoller.update();
        press(left);
        KeyPoller.update();
        // A release followed by another press counts as a new press, even when only one update
        // separates them.
        assertTrue(KeyPoller.isPressed(4));
        assertTrue(KeyPoller.isHeld(260));
    }
}
