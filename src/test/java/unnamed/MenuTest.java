/*
 * Drives the main menu through the headless Phone harness by tapping keys, stepping frames and
 * checking the results. Most tests call Phone.menu, which resets the keys, re-enters the menu and
 * dismisses the title so the rows are in place. Each test then checks selectedIndex and the
 * private state byte, both read by reflection, along with pixels painted into Phone's off-screen
 * image. All tests share one emulator and the static state of GameState and MainMenuScreen, so one
 * test's leftovers are what the next test starts from.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * NAME_ASCENDING runs the tests in letter order, so z_exitAsksThenEndsTheMidlet, which ends the
 * MIDlet, runs after every other test has used the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /**
     * The pixel value expected where the selected row's highlight is painted; the tests compare
     * Phone.pixel results against it.
     */
    private static final int HIGHLIGHT = 0xE0A030;

    @BeforeClass
    public static void boot() throws Exception {
        // Phone.start returns at once when a canvas already exists, so every test class reuses the
        // same booted game.
        Phone.start();
    }

    private static byte screenState() throws Exception {
        // The tests expect 0 for the list, and 4 to 7 for the help, about, featured and exit
        // screens.
        return ((Byte) Phone.field(MainMenuScreen.class, "state")).byteValue();
    }

    private static int selected() throws Exception {
        // Inside the help and about screens this same field works as the page number.
        return ((Integer) Phone.field(MainMenuScreen.class, "selectedIndex")).intValue();
    }

    // Confirm, then let the panel collapse and the chosen item open.
    private static void choose() {
        Phone.tap(Phone.FIRE);
        Phone.frames(12);
    }

    @Test
    public void a_titleWaitsForAnyKeyThenRowsSlideIn() throws Exception {
        GameState.enterState(GameState.MENU);
        MainMenuScreen.titleDismissed = false;
        // Sixteen idle frames leave the title up; the first key only dismisses it, which is why
        // DOWN leaves selectedIndex at 0.
        Phone.frames(16);
        assertFalse(MainMenuScreen.titleDismissed);
        Phone.tap(Phone.DOWN);
        assertEquals("keys on the title move nothing", 0, selected());
        assertTrue(MainMenuScreen.titleDismissed);
        // Forty frames let the rows slide in, after which row 0's highlight covers (35, 21).
        Phone.frames(40);
        assertEquals(HIGHLIGHT, Phone.pixel(35, 21));
    }

    @Test
    public void b_menuMovesWithWrapAroundSkippingTheEmptyRow() throws Exception {
        Phone.menu();
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN);
        assertEquals(2, selected());
        // From index 2, RIGHT lands on 4, and the highlight moves three 20-pixel slots down, from
        // y 21 to y 81.
        Phone.tap(Phone.RIGHT);
        assertEquals("row 3 is empty", 4, selected());
        assertEquals(HIGHLIGHT, Phone.pixel(35, 21 + 3 * 20));
        Phone.menu();
        // Phone.menu has reset the selection to 0, so UP wraps round to the last index, 7.
        Phone.tap(Phone.UP);
        assertEquals(7, selected());
        Phone.tap(Phone.LEFT);
        assertEquals(6, selected());
        // The menu ignores '*', so the selection and the list state stay as they were.
        Phone.tap('*');
        assertEquals("a key the menu does not use", 6, selected());
        assertEquals(0, screenState());
    }

    @Test
    public void c_helpAndAboutTurnPagesOfSixLines() throws Exception {
        Phone.menu();
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN);
        // Row 3 opens state 4, whose textLines are the first help text wrapped to 156 pixels of
        // the small font; more than six lines means a second page exists.
        choose();
        assertEquals(4, screenState());
        String[] lines = MathUtil.wrapText(GameState.helpText[0], UiResources.fontSmall, 156);
        assertArrayEquals(lines, GameState.textLines);
        assertTrue(lines.length > 6);
        // LEFT and RIGHT turn pages here, and LEFT stops at page 0.
        Phone.tap(Phone.LEFT);
        assertEquals("no page before the first", 0, selected());
        Phone.tap(Phone.RIGHT);
        assertEquals(1, selected());
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(0, screenState());

        Phone.menu();
        for (int i = 0; i < 4; i++) {
            Phone.tap(Phone.DOWN);
        }
        choose();
        assertEquals(5, screenState());
        assertArrayEquals(MathUtil.wrapText(GameState.infoText[0], UiResources.fontSmall, 156), GameState.textLines);
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(0, screenState());
    }

    @Test
    public void d_featuredOpensEachItemsLink() throws Exception {
        Phone.menu();
        Phone.tap(Phone.UP);
        choose();
        assertEquals(6, screenState());
        // The pixel at (88, 30) lies inside the featured picture, so RIGHT changes it.
        int before = Phone.pixel(88, 30);
        Phone.tap(Phone.RIGHT);
        assertNotEquals("the second picture", before, Phone.pixel(88, 30));
        // Phone.requests gathers the text of every emulator Message, so it is emptied first, and
        // the 300 ms sleep gives the request time to arrive before it is checked.
        Phone.requests.removeAllElements();
        Phone.tap(Phone.SOFT_LEFT);
        Thread.sleep(300);
        assertTrue(GameState.externalRequest);
        assertTrue(Phone.requests.toString(), Phone.requests.toString().contains(CommandSender.texts[9]));
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(0, screenState());
    }

    @Test
    public void e_qqGameCentreRequestsItsLinkAndStaysInTheMenu() throws Exception {
        Phone.menu();
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN);
        Phone.requests.removeAllElements();
        // Row 2 sends CommandSender.texts[1] but leaves externalRequest false and the game in the
        // menu.
        choose();
        Thread.sleep(300);
        assertTrue(Phone.requests.toString(), Phone.requests.toString().contains(CommandSender.texts[1]));
        assertFalse(GameState.externalRequest);
        assertEquals(0, screenState());
        assertEquals(GameState.MENU, GameState.state);
    }

    @Test
    public void z_exitAsksThenEndsTheMidlet() throws Exception {
        Phone.menu();
        Phone.tap(Phone.UP);
        Phone.tap(Phone.UP);
        choose();
        assertEquals(7, screenState());
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals("back returns to the menu", 0, screenState());
        Phone.tap(Phone.UP);
        Phone.tap(Phone.UP);
        choose();
        assertEquals(7, screenState());
        // Phone.start cleared running to stop the game loop, so it is set true here to watch the
        // exit confirm clear it; the MIDlet is gone afterwards.
        MainCanvas.running = true;
        Phone.tap(Phone.FIRE);
        assertFalse(MainCanvas.running);
        assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }
}
