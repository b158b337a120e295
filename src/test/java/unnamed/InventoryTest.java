/*
 * JUnit tests of the hero's bag, equipment, items, pets and saved records. Phone starts once for
 * the class and a fresh play begins before each test; the tests then drive the game with simulated
 * keys and frames and check the hero's stats and collections, the popups and the scene state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class InventoryTest {
    private PlayerUnit hero;

    @BeforeClass
    public static void boot() throws Exception {
        // The phone starts only once for the whole class.
        Phone.start();
    }

    @Before
    public void enterTheTrialLevel() throws Exception {
        // Each test works on the hero of a new play, so changes from one test do not reach the
        // next.
        hero = Phone.play();
    }

    private static Item item(int kind, int kindId) {
        return Item.create((short) kind, (short) kindId);
    }

    /**
     * Adds a kind-0 item to the hero and returns it, so that the test can then equip it.
     */
    private Item worn(int kindId) {
        Item item = item(0, kindId);
        hero.addItem(item, true);
        return item;
    }

    @Test
    public void aPickedUpDropReachesTheBagWithItsPopup() {
        Projectile drop = (Projectile) GameState.cloneSprite(GameState.getSprite(Projectile.typeId), false);
        // The drop starts from a clone of the projectile template. Its stats[14] and stats[15]
        // choose what it holds, and it is placed on the hero so that FIRE picks it up.
        drop.stats[14] = 2;
        drop.stats[15] = 0;
        drop.moveTo(hero.state[8], hero.state[9]);
        SpriteList.items.addElement(drop);
        int popups = GameState.popups.size();
        Phone.tap(Phone.FIRE);
        assertEquals(1, hero.bag.size());
        assertEquals("Bánh bao", ((Item) hero.bag.elements().nextElement()).getName());
        assertEquals(popups + 1, GameState.popups.size());
        assertEquals(1, MainMenuScreen.lootTally.size());
    }

    private static boolean softKeyShown() {
        // Looks for the soft-key colour in the bottom-right 46 by 18 pixel area of the screen.
        for (int x = 130; x < 176; x++) {
            for (int y = 190; y < 208; y++) {
                if (Phone.pixel(x, y) == 0x3ACFF) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theInventoryOpensFromPlayUsesWithTheLeftSoftKeyEquipsAndCloses() throws Exception {
        hero.addBagItem(item(1, 0), false);
        worn(17);
        // The hero loses 100 hp first so that the potion's +50 can show.
        hero.stats[2] -= 100;
        short hp = hero.stats[2];
        Phone.tap(Phone.SOFT_LEFT);
        assertEquals(GameState.SCENE, GameState.state);
        Phone.frames(10);
        assertTrue("the soft keys are drawn after the item's text", softKeyShown());
        Phone.tap(Phone.SOFT_LEFT);
        assertEquals("\"Dùng\" stays in the inventory", GameState.SCENE, GameState.state);
        assertEquals(hp + 50, hero.stats[2]);
        assertTrue(hero.bag.isEmpty());
        short defence = hero.stats[7];
        Phone.tap(Phone.FIRE);
        assertEquals(PlayerUnit.EQUIP_MESSAGES[0], Phone.field(SceneManager.class, "notice"));
        // stats[23] holds the id of the worn piece.
        assertEquals(hero.stats[23], ((Item) hero.equipment.elements().nextElement()).getId());
        assertEquals(defence + 8, hero.stats[7]);
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(GameState.playState, GameState.state);
    }

    @Test
    public void equippingRefusesWhatTheHeroCannotWear() {
        // Expected results: item 21 is refused with 1, item 11 with 2, a new sword is worn with 0,
        // and equipping that same sword again gives 3.
        assertEquals(1, hero.equipItem(worn(21)));
        assertEquals(2, hero.equipItem(worn(11)));
        Item sword = worn(10);
        assertEquals(0, hero.equipItem(sword));
        assertEquals(3, hero.equipItem(sword));
        Item second = worn(10);
        assertEquals("the new one replaces the worn one", 0, hero.equipItem(second));
        // The replaced sword has data[6] set back to 0, while a worn piece reads 1.
        assertEquals(0, sword.data[6]);
    }

    @Test
    public void usingRefusesWhatIsNotNeededOrNotThere() {
        Item potion = item(1, 1);
        hero.addBagItem(potion, false);
        hero.addBagItem(item(1, 1), false);
        // Two identical potions stack into one item whose data[2] counts them.
        assertEquals("stacked", 2, potion.data[2]);
        // At full hp the potion is refused with 3; after damage it is used (0) and the count drops
        // to 1.
        assertEquals(3, hero.useItem(potion));
        hero.stats[2] -= 100;
        assertEquals(0, hero.useItem(potion));
        assertEquals(1, potion.data[2]);
        Item tea = item(1, 4);
        hero.addBagItem(tea, false);
        assertEquals(2, hero.useItem(tea));
        assertEquals(1, hero.useItem(item(1, 9)));
    }

    @Test
    public void anEggHatchesAPetThatFollowsAndIsHealed() {
        hero.addItems(item(1, 46), 1, true);
        assertEquals(1, hero.pets.size());
        SpriteList pet = (SpriteList) hero.pets.elements().nextElement();
        assertTrue(hero.attachCompanion(pet));
        assertNotNull(GameState.sprites[pet.state[1]]);
        Phone.frames(30);
        // The tolerance of 4 matches the pet's dead zone of 4 pixels when it follows.
        assertEquals(hero.state[8] - 20, pet.state[8], 4);
        pet.stats[2] = 10;
        hero.addBagItem(item(1, 47), false);
        hero.useItem((Item) hero.bag.elements().nextElement());
        // Item 47 heals the pet by 30, from 10 up to 40.
        assertEquals(40, pet.stats[2]);
    }

    @Test
    public void aSeventhEggBecomesFood() {
        for (int i = 0; i < 7; i++) {
            hero.addItems(item(1, 46), 1, true);
        }
        // The pet count stops at six; the seventh egg shows a message and ends up in the bag as an
        // item with a count of 10.
        assertEquals(6, hero.pets.size());
        assertTrue(SceneManager.showMessage);
        assertEquals(10, ((Item) hero.bag.elements().nextElement()).data[2]);
    }

    @Test
    public void wornAndCarriedThingsComeBackWithTheGeneral() {
        hero.equipItem(worn(17));
        hero.addBagItem(item(1, 2), false);
        // Saves role slot 1 and loads it back, then leaves play for the role screen and returns,
        // so that a new hero is built from the saved record.
        RoleData.record(RoleData.roleRecord, 1);
        assertTrue(RoleData.loadRecord(RoleData.roleRecord, 1));
        GameState.resumeState(GameState.playState);
        GameState.enterState(GameState.ROLE);
        Phone.frames(1);
        GameState.resumeState(GameState.playState);
        Phone.frames(1);
        PlayerUnit back = GameState.player;
        assertTrue(back != hero);
        assertEquals(1, back.bag.size());
        Item armour = (Item) back.equipment.get(String.valueOf(back.stats[23]));
        assertEquals(1, armour.data[6]);
        assertEquals(hero.stats[7], back.stats[7]);
    }
}
