package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

// Animation data of one set, read from /anim/<id>.bin (big-endian):
// u16 A, A x {s16 offset, s16 count}; u16 S, S x s16 sequences; u16 F, 2F x u8 boxIndex, F x {s16 partCount, s16 partOffset};
// u16 nA, 4nA x s16 bodyBoxes; u16 nB, 4nB x s16 attackBoxes; u16 P, P x s32 partRecords; u16 R, R x s32 partRefs;
// u8 E, E x {UTF sheet image, u8 regions, regions x {s16 x, y, w, h}}.
public final class AnimData {
    /**
     * Shared frame pool for every loaded set. The indices handed out by addFrame point into it,
     * and EffectPlayer.prepare can swap the array.
     */
    public static Frame[] frames = new Frame[128];
    private static int frameCount;

    public short[] sequences;
    public short[] actionOffsets;
    public short[] actionCounts;
    public byte[] boxIndex;
    public short[] bodyBoxes;
    public short[] attackBoxes;
    public short[] partCounts;
    public short[] partOffsets;
    public int[] partRecords;
    public int[] partRefs;
    public int entryCount;
    public short[] overrides;
    public short[] baseIds;
    public short[] resolvedIds;
    public short[][] altIds;

    /**
     * sheet is this set's entry index. resolvedIds turns it into an index in the shared pool.
     */
    public Frame getFrame(int sheet) {
        return frames[resolvedIds[sheet]];
    }

    public static AnimData load(int id) throws IOException {
        InputStream in = AnimData.class.getResourceAsStream("/anim/" + id + ".bin");
        if (in == null) {
            throw new IOException("no animation set " + id);
        }
        DataInputStream data = new DataInputStream(in);
        try {
            AnimData a = new AnimData();
            // Each action is an offset into sequences plus a step count.
            int n = data.readUnsignedShort();
            a.actionOffsets = new short[n];
            a.actionCounts = new short[n];
            for (int i = 0; i < n; i++) {
                a.actionOffsets[i] = data.readShort();
                a.actionCounts[i] = data.readShort();
            }
            a.sequences = readShorts(data, data.readUnsignedShort());
            n = data.readUnsignedShort();
            // Two box-index bytes per frame, so 5 frames read 10 bytes.
            a.boxIndex = new byte[n << 1];
            data.readFully(a.boxIndex);
            a.partCounts = new short[n];
            a.partOffsets = new short[n];
            for (int i = 0; i < n; i++) {
                a.partCounts[i] = data.readShort();
                a.partOffsets[i] = data.readShort();
            }
            // Four shorts per box, so a count of 3 reads 12 shorts. Attack boxes follow the same
            // rule.
            a.bodyBoxes = readShorts(data, data.readUnsignedShort() << 2);
            a.attackBoxes = readShorts(data, data.readUnsignedShort() << 2);
            a.partRecords = readInts(data, data.readUnsignedShort());
            a.partRefs = readInts(data, data.readUnsignedShort());
            a.entryCount = data.readUnsignedByte();
            a.overrides = new short[a.entryCount];
            a.baseIds = new short[a.entryCount];
            a.resolvedIds = new short[a.entryCount];
            // Every entry starts with no alternative ids.
            a.altIds = new short[a.entryCount][0];
            for (int i = 0; i < a.entryCount; i++) {
                String image = data.readUTF();
                short[][] regions = new short[data.readUnsignedByte()][];
                for (int r = 0; r < regions.length; r++) {
                    regions[r] = readShorts(data, 4);
                }
                // baseIds and resolvedIds start equal, both holding the pool index of the frame
                // just added.
                a.baseIds[i] = a.resolvedIds[i] = addFrame(new Frame(MathUtil.loadImage(image), regions));
            }
            return a;
        } finally {
            data.close();
        }
    }

    /**
     * Synchronized so two loads never hand out the same index. frameCount only grows, so ids stay
     * valid across sets.
     */
    private static synchronized short addFrame(Frame frame) {
        frames[frameCount] = frame;
        return (short) frameCount++;
    }

    private static short[] readShorts(DataInputStream data, int n) throws IOException {
        short[] v = new short[n];
        for (int i = 0; i < n; i++) {
            v[i] = data.readShort();
        }
        return v;
    }

    private static int[] readInts(DataInputStream data, int n) throws IOException {
        int[] v = new int[n];
        for (int i = 0; i < n; i++) {
            v[i] = data.readInt();
        }
        return v;
    }
}
