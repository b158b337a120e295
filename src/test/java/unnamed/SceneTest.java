/*
 * Tests a level's opening scene, a level without one, KeyPoller's scripted key replay, the
 * scripted AI walk, and the growing talk box. enterLevel starts a new game on a cleared save 1 and
 * chooses which level FIRE opens through trialCleared[0]. The scene tests then tap through the
 * talk, read the scene's progress from the private sceneStep and check the player's position and
 * animation set. The other tests call KeyPoller, PlayerUnit.runAiStep and MainMenuScreen's drawing
 * directly, without the game loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SceneTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
    }

    private static PlayerUnit enterLevel(boolean trialCleared) throws Exception {
        RoleData.clearSave(1);
        Phone.newGame(1);
        // The flag is set after the new game and before FIRE enters the level; false opens "00"
        // with its scene, and true opens "11", which has none.
        GameState.trialCleared[0] = trialCleared;
        Phone.tap(Phone.FIRE);
        Phone.frames(2);
        return GameState.player;
    }

    @Test
    public void theTrialLevelOpensWithTalkAWalkAndAReplayedScript() throws Exception {
        PlayerUnit hero = enterLevel(false);
        assertEquals(0, Phone.sceneStep());
        assertTrue(MainMenuScreen.drawDone);
        // Each FIRE advances the talk, and the speaker tag shows in selectorLabel.
        Phone.tap(Phone.FIRE);
        Phone.frames(4);
        assertEquals("Lính trinh sát", GameState.selectorLabel);
        Phone.tap(Phone.FIRE);
        Phone.frames(4);
        assertEquals("Võ tướng", GameState.selectorLabel);
        Phone.tap(Phone.FIRE);
        assertEquals(3, Phone.sceneStep());
        // From step 3, the scripted walk ignores the held LEFT and brings the player to (90, 170),
        // in a cutscene with animation set 75.
        Phone.canvas.keyPressed(Phone.LEFT);
        for (int i = 0; i < 60 && !hero.inCutscene; i++) {
            Phone.frames(1);
        }
        Phone.canvas.keyReleased(Phone.LEFT);
        assertEquals("walked to the scene's point whatever the keys", 90, hero.state[8]);
        assertEquals(170, hero.state[9]);
        assertTrue(hero.inCutscene);
        assertEquals(75, hero.state[6]);
        // Twelve frames replay six frames of the right key at 4 pixels each, reaching 90 + 24 =
        // 114, and then restore the general's animation set.
        Phone.frames(12);
        assertFalse(hero.inCutscene);
        assertEquals("six replayed frames of the right key", 90 + 6 * 4, hero.state[8]);
        assertEquals(UiResources.roleAnimSets[0], hero.state[6]);
        Phone.frames(4);
        Phone.tap(Phone.FIRE);
        // A last FIRE ends the scene at step -1, after which the keys move the player again.
        assertEquals(-1, Phone.sceneStep());
        Phone.hold(Phone.RIGHT, 3);
        assertTrue("the controls are back", hero.state[8] > 90 + 6 * 4);
    }

    @Test
    public void aLevelWithoutASceneStartsAtOnce() throws Exception {
        enterLevel(true);
        assertEquals("11", GameState.sceneCodes[GameState.sceneIndex]);
        assertEquals(-1, Phone.sceneStep());
    }

    @Test
    public void aReplayHoldsItsKeyForItsDurationThenWaitsItsRepeats() {
        GameState.state = 0;
        KeyPoller.reset();
        KeyPoller.loadScript(new int[] {5, 1, 3, 2, 2, 1, 1, 0});
        int fire = 0;
        int up = 0;
        int frames = 0;
        // Each update consumes the script; counting the frames on which each key is held gives
        // fire 3, up 1 and nine frames in all, from 3 + 1 + 2 + 1 + 1 + 1.
        while (KeyPoller.replaying) {
            KeyPoller.update();
            fire += KeyPoller.isHeld(0x40000) ? 1 : 0;
            up += KeyPoller.isHeld(1) ? 1 : 0;
            frames++;
        }
        assertEquals(3, fire);
        assertEquals(1, up);
        assertEquals("3 held, 1 release, 2 repeats, 1 held, 1 release, 1 end", 9, frames);
    }

    @Test
    public void theScriptedWalkReachesItsGoalOrGivesUpWhenStuck() throws Exception {
        PlayerUnit hero = Phone.play();
        // Ten pixels ahead, with flag 2048 and frame 100, ten AI steps snap the player onto goalX,
        // return him to action 0, clear state[15] and drop the flag.
        hero.goalX = (short) (hero.state[8] + 10);
        hero.goalY = hero.state[9];
        hero.preferredDir = 0;
        hero.setFlag(2048);
        hero.setFrame((short) 100);
        for (int i = 0; i < 10; i++) {
            hero.runAiStep();
        }
        assertEquals("snapped onto the goal", hero.goalX, hero.state[8]);
        assertEquals(0, hero.state[3]);
        assertEquals(0, hero.state[15]);
        assertFalse(hero.hasFlag(2048));

        hero.goalX = hero.state[8];
        // goalY 20 lies past the ground's edge, so the walk cannot progress; once stuckCount
        // reaches 4, it gives up the same way.
        hero.goalY = 20;
        hero.stuckCount = 0;
        hero.setFlag(2048);
        hero.setFrame((short) 100);
        for (int i = 0; i < 60 && hero.state[3] == 100; i++) {
            hero.runAiStep();
        }
        assertEquals("the ground's edge stops it", 4, hero.stuckCount);
        assertEquals(0, hero.state[3]);
        assertFalse(hero.hasFlag(2048));
    }

    @Test
    public void aTalkBoxGrowsToItsHeightAndTagsTheSpeaker() {
        // From height 8, the box grows until drawDone, ending at half of panel[4], and the draws
        // equal the 16-pixel steps rounded up plus one; for example, panel[4] 100 gives (50 - 8 +
        // 15)/16 + 1 = 4.
        MainMenuScreen.expandHeight = 8;
        MainMenuScreen.drawDone = false;
        int[] panel = MainMenuScreen.getLayout(0x50000)[0];
        int draws = 0;
        while (!MainMenuScreen.drawDone) {
            MainMenuScreen.renderOption(Phone.screen.getGraphics(), 0x50000);
            draws++;
        }
        assertEquals(panel[4] / 2, MainMenuScreen.expandHeight);
        assertEquals((panel[4] / 2 - 8 + 15) / 16 + 1, draws);
        // The selector image is checked 2 pixels in from the tag box's left and bottom edges, and
        // drawing it leaves optionIndex at 0.
        GameState.selectorLabel = "X";
        MainMenuScreen.optionIndex = 0;
        MainMenuScreen.renderOptionSelector(Phone.screen.getGraphics(), 0x50001);
        int[] tag = MainMenuScreen.getLayout(0x50001)[1];
        assertEquals("the selector image by the tag", 0xFFFFFF, Phone.pixel(tag[1] + 2, tag[2] + tag[4] - 2));
        assertEquals(0, MainMenuScreen.optionIndex);
    }
}
