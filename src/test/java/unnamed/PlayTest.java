/*
 * Plays the trial level frame by frame through the Phone harness and checks movement, combat,
 * drops, events, levelling, the HUD and how the level ends. Before each test, Phone.play clears
 * save 1 and starts a new game with the first general, taps through the opening scene and returns
 * the player. Tests then place sprites with moveTo, take the other enemies out of play with
 * only(), and tap or hold keys. They read results from the stats and state short arrays. The tests
 * treat state[8] and state[9] as x and y, state[3] as the current action, and stats[2], stats[3],
 * stats[4], stats[6] and stats[7] as HP, its maximum, stamina, attack and defence.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    /**
     * The player from a fresh new game on save 1, replaced before each test.
     */
    private PlayerUnit hero;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
    }

    @Before
    public void enterTheTrialLevel() throws Exception {
        hero = Phone.play();
        // stats[8] is the crit rate that blow() sets, so it is zeroed to keep ordinary blows from
        // doubling.
        hero.stats[8] = 0;
    }

    // Takes every other soldier out of play without killing it.
    private static void only(Sprite kept) {
        // Only the enemy list is walked; flag 8192 is the flag Phone.first skips, so Phone.first
        // afterwards finds the kept sprite.
        for (int i = 0; i < GameState.enemyCount; i++) {
            Sprite s = GameState.sprites[GameState.enemyIndices[i]];
            if (s != kept && s instanceof Monster) {
                s.setFlag(8192);
            }
        }
    }

    @Test
    public void theLevelIsBuiltFromItsDataWithSpritesByType() {
        assertEquals(GameState.playState, GameState.state);
        assertEquals("00", GameState.sceneCodes[GameState.sceneIndex]);
        // state[6] holds the animation set, which for the first general is roleAnimSets[0].
        assertEquals(UiResources.roleAnimSets[0], hero.state[6]);
        assertNotNull(Phone.first(Monster.class));
        assertNotNull(Phone.first(Hero.class));
        // getSprite and addSprite pick the class from the type id: Projectile.typeId gives a
        // Projectile, effectTypeId an Effect, and type 13 an ActorState.
        assertTrue(GameState.getSprite(Projectile.typeId) instanceof Projectile);
        assertTrue(GameState.getSprite(Projectile.effectTypeId) instanceof Effect);
        assertTrue(GameState.addSprite(new short[] {13}, false) instanceof ActorState);
    }

    @Test
    public void animationsRunTheirStepsAndBoxesFollowTheSide() {
        Sprite monster = Phone.first(Monster.class);
        only(monster);
        // The animation from frame 11 is not finished after seven advances but is on the eighth,
        // when both the frame-end and finished checks hold.
        monster.setFrame((short) 11);
        assertFalse(monster.isAnimFinished());
        for (int i = 0; i < 7; i++) {
            monster.advanceFrame();
        }
        assertFalse(monster.isAnimFinished());
        monster.advanceFrame();
        assertTrue(monster.isFrameEnd() && monster.isAnimFinished());
        // state[16] picks the side, and the two boxes mirror about x, so right[0] + left[2] = 2x;
        // for example, with x 100, a right box from 95 to 130 mirrors to a left box from 70 to
        // 105.
        monster.state[16] = 1;
        short[] right = monster.getAttackBox();
        monster.state[16] = 0;
        short[] left = monster.getAttackBox();
        assertEquals(monster.state[8] * 2, right[0] + left[2]);
        assertTrue(right[2] > monster.state[8] && left[0] < monster.state[8]);
    }

    @Test
    public void theHeroWalksRunsAndTheCameraFollowsWithinTheGround() {
        short x = hero.state[8];
        // Ten frames of RIGHT raise x and turn state[16] to 1.
        Phone.hold(Phone.RIGHT, 10);
        assertTrue(hero.state[8] > x);
        assertEquals(1, hero.state[16]);
        // Thirty frames of UP push y onto the ground's top edge, mapInfo.props[1], within 4.
        Phone.hold(Phone.UP, 30);
        assertEquals("the ground's top edge stops him", GameState.mapInfo.props[1], hero.state[9], 4);
        Phone.tap(Phone.LEFT);
        // A tap followed by a hold of LEFT is the double tap that sets the run action, 2.
        Phone.hold(Phone.LEFT, 3);
        assertEquals("a double tap runs", 2, hero.state[3]);
        // At x 390, near the right end, the camera clamps to props[2] less the 176-pixel screen
        // width.
        hero.state[8] = 390;
        Phone.frames(2);
        assertEquals(GameState.mapInfo.props[2] - 176, GameState.cameraX);
    }

    @Test
    public void fireStrikesThreeTimesAndTheBlowsHurtByTheRules() {
        Monster monster = (Monster) Phone.first(Monster.class);
        only(monster);
        monster.stats[13] = 0;
        // Twelve pixels ahead on the same row puts the monster in reach of the first blow.
        monster.moveTo((short) (hero.state[8] + 12), hero.state[9]);
        hero.animId = 1;
        hero.refreshAnimation();
        short hp = monster.stats[2];
        Phone.tap(Phone.FIRE);
        // FIRE starts the first strike, action 5, and the hit has landed three frames later.
        assertEquals(5, hero.state[3]);
        Phone.frames(3);
        int damage = hp - monster.stats[2];
        // Damage is at least attack - defence and at most 110% of attack - defence; for example,
        // attack 20 and defence 5 allow 15 to 17.
        assertTrue(damage + " from attack " + hero.stats[6], damage >= hero.stats[6] - monster.stats[7]
                && damage <= hero.stats[6] * 110 / 100 - monster.stats[7]);
        // An action from 13 to 16 on the monster counts as flinching.
        assertTrue("the enemy flinches", monster.state[3] >= 13 && monster.state[3] <= 16);
        Phone.tap(Phone.FIRE);
        Phone.frames(4);
        // A second FIRE inside the combo moves the action on to 6 or 7.
        assertTrue("the combo goes on", hero.state[3] == 6 || hero.state[3] == 7);
    }

    // One blow on the monster just before the hero, at this crit rate and combo count; the damage it took.
    private int blow(Monster monster, int crit, int combo) throws Exception {
        monster.moveTo((short) (hero.state[8] + 12), hero.state[9]);
        hero.animId = 1;
        hero.refreshAnimation();
        hero.stats[8] = (short) crit;
        // comboTicks is private, so it is set by reflection, with 50 ticks for each combo step the
        // test asks for.
        java.lang.reflect.Field ticks = PlayerUnit.class.getDeclaredField("comboTicks");
        ticks.setAccessible(true);
        ticks.setInt(hero, combo * 50);
        short hp = monster.stats[2];
        Phone.tap(Phone.FIRE);
        Phone.frames(3);
        return hp - monster.stats[2];
    }

    @Test
    public void aCritDoublesTheBlowAndALongComboAddsItsShare() throws Exception {
        Monster monster = (Monster) Phone.first(Monster.class);
        only(monster);
        monster.stats[13] = 0;
        monster.stats[7] = 0;
        // With defence 0 and 3000 HP, the sums stay plain and the monster survives both blows.
        monster.stats[2] = 3000;
        int attack = hero.stats[6];
        int damage = blow(monster, 100, 20);
        // A crit doubles the blow and combo 20 adds 10%; with attack 20, the bounds are 20*2*11/10
        // = 44 and 20*109/100*2*11/10 + 1 = 47.
        assertTrue(damage + " from attack " + attack, damage >= attack * 2 * 11 / 10 && damage <= attack * 109 / 100 * 2 * 11 / 10 + 1);
        assertTrue(monster.shielded);
        Phone.frames(30);
        damage = blow(monster, 0, 50);
        // At combo 50 with no crit, the blow is 1.5 times the attack; with attack 20, that is 30
        // to 21*3/2 + 1 = 32.
        assertTrue(damage + " at 50 combo, below the 75 tier's double", damage >= attack * 3 / 2 && damage <= attack * 109 / 100 * 3 / 2 + 1);
    }

    @Test
    public void eventsAnnounceOnceAndHonoursFollowTheStats() {
        hero.bannerVisible = false;
        // Event 1 announces at 30 but not at 29, sets unlockTable[0][1], and stays silent at 31
        // because it fires once a save.
        Events.trigger((byte) 1, 29);
        assertFalse(hero.bannerVisible);
        Events.trigger((byte) 1, 30);
        assertTrue(hero.bannerVisible && GameState.unlockTable[0][1]);
        hero.bannerVisible = false;
        Events.trigger((byte) 1, 31);
        assertFalse("once a save", hero.bannerVisible);
        Honors.earned[1] = false;
        // Level 10, applied through recalcStats, earns honour 1 but not honour 2.
        hero.stats[0] = 10;
        hero.recalcStats((byte) 0);
        assertTrue(Honors.earned[1] && !Honors.earned[2]);
    }

    @Test
    public void aSkillCostsStaminaThenCoolsDown() {
        short mp = hero.stats[4];
        // Key '1' runs the first skill: action 11 starts, stamina drops by its cost, and the
        // cooldown starts one below its maximum, give or take one.
        Phone.tap('1');
        assertEquals(11, hero.state[3]);
        assertEquals(mp - hero.skills[0].getCost(), hero.stats[4]);
        assertEquals(hero.skills[0].getCooldownMax() - 1, hero.skills[0].getCooldown(), 1);
        Phone.frames(20);
        int popups = GameState.popups.size();
        // Twenty frames on, the skill is still cooling, so the tap adds a popup instead of the
        // action.
        Phone.tap('1');
        assertFalse("still cooling down", hero.state[3] == 11);
        assertTrue(GameState.popups.size() > popups);
        // With stamina at 0, key '3' does not start action 18, even after forty frames.
        hero.stats[4] = 0;
        Phone.frames(40);
        Phone.tap('3');
        assertFalse("no stamina, no skill", hero.state[3] == 18);
    }

    @Test
    public void aMonsterComesStrikesDiesAndPays() {
        Monster monster = (Monster) Phone.first(Monster.class);
        only(monster);
        // Placed 60 pixels off, the monster has 120 frames to walk up and strike.
        monster.moveTo((short) (hero.state[8] + 60), hero.state[9]);
        short hp = hero.stats[2];
        Phone.frames(120);
        assertTrue("it walked up", Math.abs(monster.state[8] - hero.state[8]) < 60);
        assertTrue("and struck", hero.stats[2] < hp);
        int gold = GameState.gold;
        // A 999 blow kills it at once: action 33 starts, gold rises by state[21], and experience,
        // 0 in a new game, becomes state[20].
        monster.takeDamage(hero, 999);
        assertEquals(33, monster.state[3]);
        assertEquals(gold + monster.state[21], GameState.gold);
        assertEquals(monster.state[20], hero.experience);
        Phone.frames(10);
        assertTrue(monster.isDead() && !monster.isActionable());
    }

    @Test
    public void walkingIntoASoldierHoldsItUntilTheHeroMovesOn() {
        Monster monster = (Monster) Phone.first(Monster.class);
        only(monster);
        monster.moveTo((short) (hero.state[8] + 20), hero.state[9]);
        monster.setFrame((short) 9);
        // Walking right into the monster for five frames holds it in action 10 and makes its
        // state[1] id the hero's targetId, until a FIRE blow frees it.
        Phone.canvas.keyPressed(Phone.RIGHT);
        Phone.frames(5);
        assertEquals(10, monster.state[3]);
        assertEquals(monster.state[1], hero.targetId);
        Phone.canvas.keyReleased(Phone.RIGHT);
        Phone.tap(Phone.FIRE);
        Phone.frames(2);
        assertTrue("the blow frees it", monster.state[3] != 10);
    }

    @Test
    public void aBossNeverFlinches() {
        // The first value of the record makes addSprite build a Boss; once set up and asked for
        // frame 14, it stays in action 0.
        Boss boss = (Boss) GameState.addSprite(new short[] {2, 0, 1, 0, 0, 0, 31, 0, 100, 160, 0, 0, 0, 0, 0, 100}, false);
        boss.setupState();
        boss.setFrame((short) 14);
        assertEquals(0, boss.state[3]);
    }

    @Test
    public void aCrateBreaksInStagesThenBurstsIntoDebrisAndLoot() {
        // Phone.first finds the first Hero sprite, and the player stands 14 pixels to its left.
        Hero crate = (Hero) Phone.first(Hero.class);
        only(crate);
        hero.moveTo((short) (crate.state[8] - 14), crate.state[9]);
        hero.animId = 1;
        hero.refreshAnimation();
        Phone.tap(Phone.FIRE);
        Phone.frames(3);
        // The crate starts at 40 HP, so one blow leaves 40 - attack - 20 and shows damage stage 5;
        // for example, attack 10 leaves 10.
        assertEquals("the blow takes attack + 20", 40 - hero.stats[6] - 20, crate.stats[2]);
        assertEquals("a stage of damage shows", 5, crate.state[3]);
        hero.moveTo((short) (crate.state[8] + 10), crate.state[9]);
        short hp = hero.stats[2];
        // A killing blow moves it to stage 6 and spawns an ActorState; within twelve frames, the
        // blast hurts the player 10 pixels away and at least four drops are listed.
        crate.takeDamage(hero, 999);
        assertEquals(6, crate.state[3]);
        assertTrue(Phone.first(ActorState.class) != null);
        Phone.frames(12);
        assertTrue("the blast hurts the hero too", hero.stats[2] < hp);
        assertTrue(crate.isDead());
        assertTrue("sure drops: an item, a bomb, two coin effects", SpriteList.items.size() >= 4);
        Projectile drop = (Projectile) SpriteList.items.elementAt(0);
        // Standing on the first drop at frame 0 with the keys reset, one FIRE removes it from
        // SpriteList.items and sets action 19.
        hero.moveTo(drop.state[8], drop.state[9]);
        hero.setFrame((short) 0);
        KeyPoller.reset();
        int before = SpriteList.items.size();
        Phone.tap(Phone.FIRE);
        assertEquals("picked up", before - 1, SpriteList.items.size());
        assertEquals(19, hero.state[3]);
    }

    @Test
    public void aBlowKnocksTheHeroBackAndZeroHpEndsInTheDefeatDialog() {
        hero.facing = 0;
        // Facing 0 at frame 24, a zero-damage hit throws the player up within three frames, and he
        // is back at the same y forty frames later.
        hero.setFrame((short) 24);
        short y = hero.state[9];
        hero.takeDamage(Phone.first(Monster.class), 0);
        Phone.frames(3);
        assertTrue("thrown up", hero.state[9] < y);
        Phone.frames(40);
        assertEquals("and lands", y, hero.state[9]);
        // Defence 0 and 9999 damage kill him with action 33; the defeat dialog follows in SCENE,
        // and confirming it leads to role selection after save 1's role record is written.
        hero.stats[7] = 0;
        hero.takeDamage(Phone.first(Monster.class), 9999);
        assertEquals(33, hero.state[3]);
        Phone.frames(20);
        assertEquals(GameState.SCENE, GameState.state);
        Phone.frames(20);
        Phone.tap(Phone.FIRE);
        Phone.frames(3);
        assertEquals(GameState.ROLE, GameState.state);
        assertTrue("saved", RoleData.loadRecord(RoleData.roleRecord, 1));
    }

    @Test
    public void experienceLevelsUpByTheStatFormula() {
        short attack = hero.stats[6];
        // One level's worth of experience gives level 2, a stamina total of (2*200+1000)/100 = 14,
        // more attack, full HP, and a next need of 40 + 40 + 30 = 110.
        hero.addExperience(hero.expToLevel);
        Phone.frames(1);
        assertEquals(2, hero.stats[0]);
        assertEquals((2 * 200 + 1000) / 100, hero.totalStats[4]);
        assertTrue(hero.stats[6] > attack);
        assertEquals("refilled", hero.stats[3], hero.stats[2]);
        assertEquals(4 * 1000 / 100 + 2 * 2000 / 100 + 3000 / 100, hero.expToLevel);
        // With levelCap at 2, more experience keeps level 2 and raises a dialog in SCENE; the
        // static cap is set back to 99 afterwards.
        PlayerUnit.levelCap = 2;
        hero.addExperience(hero.expToLevel);
        Phone.frames(2);
        assertEquals("the cap holds without purchase 5", 2, hero.stats[0]);
        assertEquals(GameState.SCENE, GameState.state);
        PlayerUnit.levelCap = 99;
    }

    @Test
    public void lowHpDrinksAPotionAndTheLevelEndsWhenItsEnemiesAreGone() {
        // Item (1, 0) is drunk in the next frame once HP is 10, healing 50 and emptying the bag.
        hero.addBagItem(Item.create((short) 1, (short) 0), false);
        hero.stats[2] = 10;
        Phone.frames(1);
        assertEquals(10 + 50, hero.stats[2]);
        assertTrue(hero.bag.isEmpty());
        // Killing every enemy ends the level; in trial mode, it returns to MENU, marks
        // trialCleared[0] and writes the role record.
        for (int i = 0; i < GameState.enemyCount; i++) {
            GameState.sprites[GameState.enemyIndices[i]].takeDamage(hero, 999);
        }
        Phone.frames(2);
        assertEquals("the trial build leads to no other level", GameState.MENU, GameState.state);
        assertTrue(GameState.trialCleared[0]);
        assertTrue(RoleData.loadRecord(RoleData.roleRecord, 1));
    }

    @Test
    public void onceTheTrialIsUsedUpADefeatEndsInTheMenuAndOnlyTheFullBuildGoesOn() throws Exception {
        // With trialCleared[1] set, a defeat goes to MENU, and the finally block restores both
        // static flags for the later tests.
        GameState.trialCleared[1] = true;
        try {
            Phone.defeat(hero);
            assertEquals(GameState.MENU, GameState.state);
            // Outside trial mode, clearing the level leads to ROLE, and FIRE then loads scene
            // "11".
            GameState.trialMode = false;
            Phone.play();
            for (int i = 0; i < GameState.enemyCount; i++) {
                GameState.sprites[GameState.enemyIndices[i]].takeDamage(GameState.player, 999);
            }
            Phone.frames(2);
            assertEquals(GameState.ROLE, GameState.state);
            Phone.tap(Phone.FIRE);
            Phone.frames(2);
            assertEquals("11", GameState.sceneCodes[GameState.sceneIndex]);
        } finally {
            GameState.trialMode = true;
            GameState.trialCleared[1] = false;
        }
    }

    @Test
    public void theHudShowsHpAndMp() {
        // These are the pixel values expected at the HP bar's left end, at x 60 of that bar once
        // HP is halved, and at the stamina bar.
        assertEquals(0xE02020, Phone.pixel(10, 7));
        hero.stats[2] = (short) (hero.stats[3] / 2);
        Phone.frames(1);
        assertEquals(0x401010, Phone.pixel(60, 7));
        assertEquals(0x2060E0, Phone.pixel(10, 16));
    }
}
