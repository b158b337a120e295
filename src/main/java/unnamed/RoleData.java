/*
 * Saves and loads the game's values in MIDP record stores, one record (id 1) per store, under
 * names built by storeName. read and write choose one of four layouts from the store name; each
 * layout reads fields in the order write puts them, so the two must change together. currentSave
 * picks which save's slots of the shared arrays are used. saveGame writes all four records,
 * loadRecord reads one back, and clearSave deletes a save's stores and resets its values.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

// The saves, kept in MIDP record stores, one store per record: name_index (role records also by save).
// activationRecord: the roles' activation flags; roleRecord: a role's hero, kills and honours;
// slotRecord: the per-save triples; commonRecord: gold, trial cleared, unlocks and play time.
public final class RoleData {
    public static final String activationRecord = "RMS_SJL_ACT";
    public static final String roleRecord = "RMS_SJL_ROLE";
    public static final String slotRecord = "RMS_SJL_SLOT";
    public static final String commonRecord = "RMS_SJL_ROL_SG";

    /**
     * One-based save number; arrays indexed by save use currentSave - 1.
     */
    public static int currentSave = 1;
    /**
     * Written by the activation record; reading that record fills storedActivated instead, a
     * separate array.
     */
    public static boolean[] flags = new boolean[16];
    public static boolean[] storedActivated = new boolean[16];
    public static PlayerUnit[] saves = new PlayerUnit[GameState.SAVES];
    public static int[] playTime = new int[GameState.SAVES];
    public static boolean menuVisible;

    private static String storeName(String name, int index) {
        // For example with currentSave 2 the role record of role 3 is "RMS_SJL_ROLE_2_3", while
        // the common record of save 2 is "RMS_SJL_ROL_SG_2".
        return name.equals(roleRecord) ? name + "_" + currentSave + "_" + index : name + "_" + index;
    }

    public static boolean exists(String name, int index) {
        // listRecordStores returns null when the suite has no stores yet, hence the null test.
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            if (stores[i].equals(storeName(name, index))) {
                return true;
            }
        }
        return false;
    }

    // Reads the record into the game's values; false when it is absent or unreadable.
    public static boolean loadRecord(String name, int index) {
        // Checked first because opening with create set to false throws for a missing store.
        if (!exists(name, index)) {
            return false;
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName(name, index), false);
            byte[] bytes = store.getRecord(1);
            read(name, index, new DataInputStream(new ByteArrayInputStream(bytes)));
            return true;
        } catch (Exception e) {
            System.out.println("record " + storeName(name, index) + ": " + e);
            return false;
        } finally {
            close(store);
        }
    }

    public static void record(String name, int index) {
        RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            write(name, new DataOutputStream(bytes));
            byte[] data = bytes.toByteArray();
            store = RecordStore.openRecordStore(storeName(name, index), true);
            // A new store gets its first record, id 1 in a fresh store; later saves overwrite
            // record 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            System.out.println("record " + storeName(name, index) + ": " + e);
        } finally {
            close(store);
        }
    }

    // Closes what a read or a write opened, also when it failed, so the store can be deleted again.
    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("record close: " + e);
        }
    }

    private static void read(String name, int index, DataInputStream in) throws IOException {
        // The role, slot and activation layouts use the current save; the common record takes its
        // save from index instead.
        int save = currentSave - 1;
        if (name.equals(activationRecord)) {
            for (int i = 0; i < storedActivated.length; i++) {
                storedActivated[i] = in.readBoolean();
            }
        } else if (name.equals(roleRecord)) {
            PlayerUnit hero = new PlayerUnit();
            // Stats come with a one-byte count, as writeShorts writes them when counted is true.
            hero.stats = readShorts(in, in.readUnsignedByte());
            hero.experience = in.readInt();
            GameState.enemiesKilled = in.readInt();
            for (int i = 0; i < Honors.earned.length; i++) {
                Honors.earned[i] = in.readBoolean();
            }
            hero.skills = new Skill[8];
            for (int i = 0; i < 8; i++) {
                hero.skills[i] = new Skill((short) -1, i);
                hero.skills[i].rank = in.readShort();
            }
            // Equipment and bag share one count; each item goes back to equipment when data[0] is
            // 0, else to the bag, keyed by its id as a string.
            for (int n = in.readUnsignedByte(); n > 0; n--) {
                Item item = new Item();
                item.data = readShorts(in, 8);
                (item.data[0] == 0 ? hero.equipment : hero.bag).put(String.valueOf(item.getId()), item);
            }
            for (int n = in.readUnsignedByte(); n > 0; n--) {
                // Only each pet's id is stored; the pet is rebuilt and its id set afterwards.
                SpriteList pet = SpriteList.createPet(-1);
                pet.petId = in.readShort();
                hero.pets.put(String.valueOf(pet.petId), pet);
            }
            hero.nextPetId = in.readShort();
            saves[save] = hero;
        } else if (name.equals(slotRecord)) {
            for (int i = 0; i < 3; i++) {
                // Reads into the saved slot arrays, while write takes the live slot arrays.
                GameState.savedSlotValues[i] = in.readInt();
                GameState.savedSlotFlags[i] = in.readBoolean();
                GameState.savedSlotCounts[i] = in.readInt();
            }
        } else {
            // saveGame passes currentSave as the index here, so this matches the save write uses.
            save = index - 1;
            GameState.gold = in.readInt();
            GameState.trialCleared[save] = in.readBoolean();
            for (int i = 0; i < GameState.unlockTable[save].length; i++) {
                GameState.unlockTable[save][i] = in.readBoolean();
            }
            playTime[save] = in.readInt();
        }
    }

    private static void write(String name, DataOutputStream out) throws IOException {
        int save = currentSave - 1;
        if (name.equals(activationRecord)) {
            for (int i = 0; i < flags.length; i++) {
                out.writeBoolean(flags[i]);
            }
        } else if (name.equals(roleRecord)) {
            PlayerUnit hero = GameState.player;
            // Durability is synced into the hero before stats are written.
            hero.syncEquipDurability();
            writeShorts(out, hero.stats, true);
            out.writeInt(hero.experience);
            out.writeInt(GameState.enemiesKilled);
            for (int i = 0; i < Honors.earned.length; i++) {
                out.writeBoolean(Honors.earned[i]);
            }
            for (int i = 0; i < 8; i++) {
                out.writeShort(hero.skills[i].rank);
            }
            // writeByte keeps only the low 8 bits and read takes the count unsigned, so up to 255
            // items in all round-trip.
            out.writeByte(hero.equipment.size() + hero.bag.size());
            for (Enumeration e = hero.equipment.elements(); e.hasMoreElements();) {
                writeShorts(out, ((Item) e.nextElement()).data, false);
            }
            for (Enumeration e = hero.bag.elements(); e.hasMoreElements();) {
                writeShorts(out, ((Item) e.nextElement()).data, false);
            }
            out.writeByte(hero.pets.size());
            for (Enumeration e = hero.pets.elements(); e.hasMoreElements();) {
                out.writeShort(((SpriteList) e.nextElement()).petId);
            }
            out.writeShort(hero.nextPetId);
        } else if (name.equals(slotRecord)) {
            for (int i = 0; i < 3; i++) {
                out.writeInt(GameState.slotValues[i]);
                out.writeBoolean(GameState.slotFlags[i]);
                out.writeInt(GameState.slotCounts[i]);
            }
        } else {
            out.writeInt(GameState.gold);
            out.writeBoolean(GameState.trialCleared[save]);
            for (int i = 0; i < GameState.unlockTable[save].length; i++) {
                out.writeBoolean(GameState.unlockTable[save][i]);
            }
            out.writeInt(playTime[save]);
        }
    }

    private static short[] readShorts(DataInputStream in, int n) throws IOException {
        short[] v = new short[n];
        for (int i = 0; i < n; i++) {
            v[i] = in.readShort();
        }
        return v;
    }

    private static void writeShorts(DataOutputStream out, short[] v, boolean counted) throws IOException {
        if (counted) {
            // The count lets read size the array; item records are written without it and read as
            // exactly 8 shorts.
            out.writeByte(v.length);
        }
        for (int i = 0; i < v.length; i++) {
            out.writeShort(v[i]);
        }
    }

    // The loaded role's hero (roleRecord) carried into a fresh one: level and stats, experience, skills, items, pets.
    public static void restorePlayer(PlayerUnit hero) {
        // Assigns references, so afterwards the hero and the saves entry share the same stats
        // array and item and pet tables.
        PlayerUnit saved = saves[currentSave - 1];
        hero.stats = saved.stats;
        hero.experience = saved.experience;
        for (int i = 0; i < 8; i++) {
            hero.skills[i].rank = saved.skills[i].rank;
        }
        hero.equipment = saved.equipment;
        hero.bag = saved.bag;
        hero.pets = saved.pets;
        hero.nextPetId = saved.nextPetId;
    }

    public static void saveGame() {
        // Activation and common records are keyed by save, the role record by the selected role,
        // and the slot record by the save picked in SceneManager.
        record(activationRecord, currentSave);
        record(roleRecord, GameState.selectedRole);
        record(slotRecord, SceneManager.slot);
        record(commonRecord, currentSave);
    }

    // The level's enemies are gone: the trial level counts as cleared, a full level activates Trương Cáp.
    public static void levelCleared() {
        // The scene code "00" marks the trial level; any other level sets activation flag 1
        // instead.
        if (GameState.sceneCodes[GameState.sceneIndex].equals("00")) {
            GameState.trialCleared[currentSave - 1] = true;
        } else {
            flags[1] = true;
        }
        saveGame();
    }

    // A new game on this save: its records go and its values start again.
    public static void clearSave(int save) {
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            // Role stores match by their "_save_" prefix; every other store matches by ending in
            // "_save". For save 1 that deletes for example "RMS_SJL_SLOT_1" and
            // "RMS_SJL_ROLE_1_2".
            if (stores[i].startsWith(roleRecord + "_") ? stores[i].startsWith(roleRecord + "_" + save + "_")
                    : stores[i].endsWith("_" + save)) {
                try {
                    RecordStore.deleteRecordStore(stores[i]);
                } catch (Exception e) {
                    System.out.println("record " + stores[i] + ": " + e);
                }
            }
        }
        GameState.trialCleared[save - 1] = false;
        // A fresh row of 24 unlocks, all false.
        GameState.unlockTable[save - 1] = new boolean[24];
        playTime[save - 1] = 0;
        // Replaced for the whole game, not just this save.
        flags = new boolean[16];
    }
}
