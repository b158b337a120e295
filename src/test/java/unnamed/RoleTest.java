/*
 * Tests picking a save, the intro, browsing and entering roles, the leave dialog and stored
 * records, by driving the menu through Phone.pickSave and Phone.newGame. Before each test, every
 * save is cleared and CommandSender's purchase flags are replaced with new all-false arrays, so
 * nothing stored or bought by one test reaches the next. Private MainMenuScreen fields such as
 * roleIndex, state, roleInfo and roleState are read by reflection through Phone.field. Results are
 * checked through GameState.state, SceneManager's message and RoleData's records.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RoleTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
    }

    @Before
    public void freshSaves() {
        // Save numbers run from 1 to GameState.SAVES inclusive.
        for (int save = 1; save <= GameState.SAVES; save++) {
            RoleData.clearSave(save);
        }
        CommandSender.locked = new boolean[7];
        CommandSender.seen = new boolean[16];
    }

    private static short roleIndex() throws Exception {
        return ((Short) Phone.field(MainMenuScreen.class, "roleIndex")).shortValue();
    }

    private static byte menuState() throws Exception {
        return ((Byte) Phone.field(MainMenuScreen.class, "state")).byteValue();
    }

    @Test
    public void savePickStartsOrContinuesTheChosenSaveOrGoesBack() throws Exception {
        // Row 0 starts save 2, which leads to the intro, sets currentSave and SceneManager.slot to
        // 2, and sets roleStage to 0.
        Phone.pickSave(0, 2);
        assertEquals(GameState.INTRO, GameState.state);
        assertEquals(2, RoleData.currentSave);
        assertEquals(2, SceneManager.slot);
        assertEquals(0, MainMenuScreen.roleStage);

        // Continuing empty save 3 shows a message and stays in MENU; after six frames, FIRE closes
        // it and SOFT_RIGHT returns to the list.
        Phone.pickSave(1, 3);
        assertEquals("an empty save does not continue", GameState.MENU, GameState.state);
        assertTrue(SceneManager.showMessage);
        Phone.frames(6);
        Phone.tap(Phone.FIRE);
        assertFalse(SceneManager.showMessage);
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(0, menuState());

        // Once save 3 has a common record, continuing reaches ROLE with roleStage 1.
        RoleData.record(RoleData.commonRecord, 3);
        Phone.pickSave(1, 3);
        assertEquals(GameState.ROLE, GameState.state);
        assertEquals(1, MainMenuScreen.roleStage);
    }

    @Test
    public void theIntroScrollsToItsEndOrIsSkippedWithZero() throws Exception {
        Phone.pickSave(0, 1);
        assertNotNull(GameState.dialogCover);
        // FIRE after 100 frames does not skip the intro; 900 more frames scroll it to its end,
        // reaching ROLE and clearing dialogCover.
        Phone.frames(100);
        assertEquals(GameState.INTRO, GameState.state);
        Phone.tap(Phone.FIRE);
        assertEquals("only 0 skips", GameState.INTRO, GameState.state);
        Phone.frames(900);
        assertEquals(GameState.ROLE, GameState.state);
        assertEquals(null, GameState.dialogCover);

        Phone.pickSave(0, 1);
        // Key '0' skips the intro at once.
        Phone.tap('0');
        assertEquals(GameState.ROLE, GameState.state);
    }

    @Test
    public void rolesAreBrowsedWithTheirRecords() throws Exception {
        Phone.newGame(1);
        // newGame waits for loading to finish, so animation 34 is in place.
        assertNotNull(GameState.animations[34]);
        assertEquals(0, roleIndex());
        // LEFT from role 0 wraps to role 15, the last of sixteen.
        Phone.tap(Phone.LEFT);
        assertEquals("wraps to the last role", 15, roleIndex());
        // After DOWN, RIGHT moves to role 1, and roleInfo shows roleTexts[1][1]; UP then switches
        // roleInfo to the record lines, which for a fresh general show level 1, no kills and no
        // honours.
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.RIGHT);
        assertEquals(1, roleIndex());
        String info = (String) Phone.field(MainMenuScreen.class, "roleInfo");
        assertEquals(UiResources.roleTexts[1][1], info);
        Phone.tap(Phone.UP);
        info = (String) Phone.field(MainMenuScreen.class, "roleInfo");
        assertTrue(info, info.endsWith("&Cấp bậc: 1&Địch nhân giết được: 0&Danh hiệu đạt được: 0"));
    }

    @Test
    public void anActiveRoleEntersPlayALockedOneIsRefused() throws Exception {
        Phone.newGame(1);
        Phone.tap(Phone.RIGHT);
        // Role 1 is locked, so FIRE shows the unfinished-trial message, and key '9' closes it
        // after six frames.
        Phone.tap(Phone.FIRE);
        assertEquals("Cửa ải chơi thử chưa hoàn thành!", SceneManager.message);
        assertTrue(SceneManager.showMessage);
        Phone.frames(6);
        Phone.tap('9');
        assertFalse(SceneManager.showMessage);

        // seen[1] alone does not let role 1 in while the trial is unfinished; the flag is cleared
        // again afterwards.
        CommandSender.seen[1] = true;
        Phone.tap(Phone.FIRE);
        assertEquals("a bought general waits for the trial level too", GameState.ROLE, GameState.state);
        assertTrue(SceneManager.showMessage);
        Phone.frames(6);
        Phone.tap('9');
        CommandSender.seen[1] = false;

        // With the trial cleared, FIRE shows the activation prompt; a second FIRE attempts the
        // activation, which fails and leaves seen[1] false.
        GameState.trialCleared[0] = true;
        Phone.tap(Phone.FIRE);
        assertTrue((Boolean) Phone.field(MainMenuScreen.class, "activationPromptShown"));
        Phone.tap(Phone.FIRE);
        assertFalse("the SMS is never delivered", CommandSender.seen[1]);
        assertEquals("Gửi tin nhắn thất bại, chưa kích hoạt!", SceneManager.message);
        Phone.frames(6);
        Phone.tap('9');

        // Back on role 0, FIRE enters play with selectedRole 1.
        Phone.tap(Phone.LEFT);
        Phone.tap(Phone.FIRE);
        Phone.frames(2);
        assertEquals(GameState.playState, GameState.state);
        assertEquals(1, GameState.selectedRole);
    }

    @Test
    public void theLeaveDialogSlidesInThenReturnsToTheMenuOrStays() throws Exception {
        Phone.newGame(1);
        // SOFT_RIGHT opens the leave dialog in SCENE and, after twenty frames of sliding in, a
        // second SOFT_RIGHT stays in ROLE with roleState kept; SOFT_RIGHT followed by FIRE goes
        // back to the menu.
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(GameState.SCENE, GameState.state);
        Phone.frames(20);
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(GameState.ROLE, GameState.state);
        assertTrue("role selection is kept", ((Integer) Phone.field(MainMenuScreen.class, "roleState")).intValue() > 0);
        Phone.tap(Phone.SOFT_RIGHT);
        Phone.frames(20);
        Phone.tap(Phone.FIRE);
        Phone.frames(2);
        assertEquals(GameState.MENU, GameState.state);
    }

    @Test
    public void aRecordComesBackAndAnAbsentOneIsFalse() throws Exception {
        // Gold, trialCleared and unlockTable are written, zeroed, then loaded back, which shows
        // the restored values come from storage.
        assertFalse(RoleData.loadRecord(RoleData.commonRecord, 2));
        RoleData.currentSave = 2;
        GameState.gold = 345;
        GameState.trialCleared[1] = true;
        GameState.unlockTable[1][5] = true;
        RoleData.record(RoleData.commonRecord, 2);
        GameState.gold = 0;
        GameState.trialCleared[1] = false;
        GameState.unlockTable[1][5] = false;
        assertTrue(RoleData.loadRecord(RoleData.commonRecord, 2));
        assertEquals(345, GameState.gold);
        assertTrue(GameState.trialCleared[1] && GameState.unlockTable[1][5]);
    }

    @Test
    public void continueResumesTheSavedGeneral() throws Exception {
        PlayerUnit hero = Phone.play();
        // A level-up, experience 7 and one bag item are all on the general when the defeat writes
        // save 1.
        hero.addExperience(hero.expToLevel);
        Phone.frames(2);
        hero.experience = 7;
        hero.addBagItem(Item.create((short) 1, (short) 5), false);
        Phone.defeat(hero);
        assertEquals(GameState.ROLE, GameState.state);

        // With RoleData.saves replaced by an empty array, continuing has no earlier PlayerUnit to
        // reuse and builds the general from the stored record.
        RoleData.saves = new PlayerUnit[GameState.SAVES];
        Phone.pickSave(1, 1);
        assertEquals(GameState.ROLE, GameState.state);
        String info = (String) Phone.field(MainMenuScreen.class, "roleInfo");
        // The role info shows level 2, and FIRE resumes with the level, experience and bag kept
        // and HP refilled.
        assertTrue(info, info.contains("&Cấp bậc:2"));
        Phone.tap(Phone.FIRE);
        Phone.frames(2);
        assertEquals(GameState.playState, GameState.state);
        hero = GameState.player;
        assertEquals(2, hero.stats[0]);
        assertEquals(7, hero.experience);
        assertEquals(1, hero.bag.size());
        assertEquals("revived", hero.stats[3], hero.stats[2]);
    }

    @Test
    public void aNewGameDeletesOnlyItsOwnSavesRecords() throws Exception {
        // Each pass starts a game on save 1, then on save 2, enters the level and saves it.
        for (int save = 1; save <= 2; save++) {
            Phone.newGame(save);
            Phone.tap(Phone.FIRE);
            Phone.frames(2);
            RoleData.saveGame();
        }
        // A new game on save 1 deletes that save's role and common records; with currentSave at 2,
        // role record 1 is still found, and save 2's common and slot records remain.
        Phone.pickSave(0, 1);
        assertFalse(RoleData.exists(RoleData.roleRecord, 1) || RoleData.exists(RoleData.commonRecord, 1));
        RoleData.currentSave = 2;
        assertTrue("save 2's general is kept", RoleData.exists(RoleData.roleRecord, 1));
        assertTrue(RoleData.exists(RoleData.commonRecord, 2) && RoleData.exists(RoleData.slotRecord, 2));
    }

    @Test
    public void anExpiredTrialRefusesNewGameAndContinue() throws Exception {
        assertTrue(GameState.trialMode);
        // With trialCleared[2] set in trial mode, confirming row 0 or row 1 leaves the list in
        // state 0; setting locked[6] lets row 1 open state 3.
        GameState.trialCleared[2] = true;
        Phone.menu();
        Phone.tap(Phone.FIRE);
        Phone.frames(12);
        assertEquals(0, menuState());
        Phone.tap(Phone.DOWN);
        Phone.frames(12);
        assertEquals("no item opens without a confirm", 0, menuState());
        Phone.tap(Phone.FIRE);
        Phone.frames(12);
        assertEquals(0, menuState());
        CommandSender.locked[6] = true;
        Phone.tap(Phone.FIRE);
        Phone.frames(12);
        assertEquals("the full game lifts it", 3, menuState());
    }

    @Test
    public void aPurchaseStaysUnpaid() {
        // With selectedRole 3, activations 9 and 6 both return false and leave seen[2] and
        // locked[6] unset.
        GameState.selectedRole = 3;
        assertFalse(CommandSender.activate((byte) 9, CommandSender.activationArgs[9]));
        assertFalse(CommandSender.activate((byte) 6, CommandSender.activationArgs[6]));
        assertFalse(CommandSender.seen[2] || CommandSender.locked[6]);
    }
}
