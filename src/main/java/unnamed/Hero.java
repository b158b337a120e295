/*
 * Hero is a sprite whose behaviour follows state[3]. update sends values 1, 3 and 5 to
 * updateRetreat, which on animation end moves to frame 0, 2 or 4. takeDamage picks 1, 3 or 5 from
 * the same lost-health ratio, or 6 when stats[2] falls to zero or below, and then spawns the
 * groups named by a spawn table. In state 6, fireAttacks hits the player and listed enemies, rolls
 * item drops and finally sets flag 8192, which shuts the sprite out of isActionable and of every
 * target scan. stats[2] and its starting copy stats[3] are both seeded from state[15] by
 * setupState.
 */
package unnamed;

public final class Hero extends Sprite {
    /**
     * Row n holds just n, so applyFrameAction plays the frame equal to state[3], and state[3] must
     * stay within 0 to 8 to index this table.
     */
    private static short[][] frameTable = {{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8},};

    @Override
    public byte[][] getFrames() {
        return null;
    }

    @Override
    public void setupState() {
        // stats[3] keeps the starting value that both damage-ratio frame formulas divide by, so
        // state[15] must be non-zero.
        stats = new short[14];
        stats[2] = state[15];
        stats[3] = stats[2];
        setFrame(state[7]);
    }

    @Override
    public boolean update() {
        if (isDead()) {
            return false;
        }
        // Every path returns false: 6 runs the attack and drop sequence, 0, 2 and 4 run the empty
        // onIdle, 1, 3 and 5 run updateRetreat, and any other value does nothing.
        switch (state[3]) {
            default: {
                return false;
            }
            case 6: {
                fireAttacks();
                break;
            }
            case 0:
            case 2:
            case 4: {
                onIdle();
                break;
            }
            case 1:
            case 3:
            case 5: {
                updateRetreat();
            }
        }
        return false;
    }

    @Override
    public void applyFrameAction() {
        super.playFrame(frameTable[state[3]][0]);
    }

    @Override
    public boolean takeDamage(Sprite attacker, int damage) {
        // States 6 and 8 ignore hits, the same states isActionable rejects.
        if (state[3] != 6 && state[3] != 8) {
            // The single-argument overload gets attack plus extra damage as a negative amount,
            // e.g. attack 20 and damage 100 give -120.
            takeDamage(-(attacker.getAttack() + damage));
            if (stats[2] <= 0) {
                setFrame((short) 6);
                // state[16], written by captureInitialState, picks the spawn table; the first
                // value of each row names a group whose entries each yield one sprite.
                short dropTableIndex = state[16];
                short[][] dropTable = GameTables.spawnTable[dropTableIndex];
                for (int dropIndex = 0; dropIndex < dropTable.length; dropIndex++) {
                    short spawnGroup = dropTable[dropIndex][0];
                    short[][] spawnEntries = GameTables.spawnDefs[spawnGroup];
                    short[] spawnParams = null;
                    Sprite spawned = null;
                    for (byte spawnIndex = 0; spawnIndex < spawnEntries.length; spawnIndex++) {
                        spawnParams = spawnEntries[spawnIndex];
                        short[] spriteData = new short[15];
                        spriteData[2] = state[2];
                        spriteData[0] = 13;
                        spriteData[5] = -1;
                        spriteData[6] = spawnParams[1];
                        spriteData[7] = spawnParams[2];
                        // Each spawned sprite is placed at this sprite's state[8] and state[9]
                        // plus the entry's offsets at indices 9 and 10.
                        spriteData[8] = (short) (spawnParams[9] + state[8]);
                        spriteData[9] = (short) (spawnParams[10] + state[9]);
                        // A null from addSprite returns true at once, so the remaining entries and
                        // groups of this death are not spawned.
                        if ((spawned = GameState.addSprite(spriteData, true)) == null) {
                            return true;
                        }
                        spawned.setupState();
                        spawned.setFlag(16);
                        spawned.setFlag(8);
                        // The angle in spawnParams[4] is scaled by 256/360 before the offset
                        // helpers get it, e.g. 90 gives 23040 / 360 = 64; the vertical part is
                        // negated two lines down.
                        spawned.stats[21] = (short) MathUtil.offsetX(spawnParams[5], (spawnParams[4] << 8) / 360);
                        spawned.stats[22] = (short) MathUtil.offsetY(spawnParams[5], (spawnParams[4] << 8) / 360);
                        spawned.stats[22] = (short) -spawned.stats[22];
                        spawned.stats[23] = spawnParams[7];
                        spawned.stats[24] = spawnParams[8];
                        spawned.stats[25] = state[1];
                        spawned.stats[26] = spawnGroup;
                        spawned.stats[27] = spawnParams[6];
                        spawned.stats[28] = spawnParams[11];
                    }
                }
            } else {
                // Picks 1, 3 or 5 from lost health: with stats[3] 100 and stats[2] 40, (60 * 3 /
                // 100) = 1, shifted to 2, gives frame 3; full health gives 1 and stats[2] of 1
                // gives 5.
                setFrame((short) (1 + (((stats[3] - stats[2]) * 3 / stats[3]) << 1)));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onIdle() {
    }

    public void updateRetreat() {
        // After the hit animation ends, it settles on 0, 2 or 4 from the same ratio, or on 8 once
        // stats[2] is no longer positive.
        if (isAnimFinished()) {
            if (stats[2] <= 0) {
                setFrame((short) 8);
                return;
            }
            setFrame((short) (0 + (((stats[3] - stats[2]) * 3 / stats[3]) << 1)));
        }
    }

    public void fireAttacks() {
        int i;
        Sprite spr;
        // Hits land only on an update where both checks hold, and one attack box is tested against
        // the player and every enemy slot.
        if (isFrameEnd() && isAttackReady()) {
            short[] attackBox = getAttackBox();
            if (GameState.player != null && !GameState.player.hasFlag(8192) && GameState.player.isActionable()) {
                spr = GameState.player;
                if (isEnemyOf(spr) && MathUtil.isInRange(attackBox, spr.getHitBox())) {
                    GameState.player.facing = calcFacing(spr.state[8], state[8]);
                    // The player reacts from frame 23 and takes 100 extra damage; enemies below
                    // take 200.
                    GameState.player.setFrame((short) (23 + getHitReaction()));
                    GameState.player.takeDamage(this, 100);
                }
            }
            for (i = 0; i < GameState.enemyCount; ++i) {
                spr = GameState.getSprite(GameState.enemyIndices[i]);
                if (spr == null || spr.hasFlag(8192) || !spr.isActionable() || !isEnemyOf(spr) || !MathUtil.isInRange(attackBox, spr.getHitBox())) continue;
                // Monster targets also get a reaction frame from 13, while Hero targets only turn
                // and take damage. Hero is final, so no target matches both cases, and any other
                // sprite type is skipped.
                if (spr instanceof Monster) {
                    spr.facing = calcFacing(spr.state[8], state[8]);
                    spr.setFrame((short) (13 + getHitReaction()));
                    spr.takeDamage(this, 200);
                }
                if (!(spr instanceof Hero)) continue;
                spr.facing = calcFacing(spr.state[8], state[8]);
                spr.takeDamage(this, 200);
            }
        }
        if (isAnimFinished()) {
            // This count rises on each update where the animation is finished, before the health
            // check.
            ++GameState.player.recoveredCount;
            if (stats[2] <= 0) {
                // Half of the player's stats[32] is added to every drop chance, e.g. 30 adds 15,
                // so a state[18] of 40 rolls against 55 of 100.
                int luck = GameState.player.stats[32] >> 1;
                Projectile drop = null;
                if (MathUtil.roll(state[18] + luck, 100)) {
                    spr = GameState.getSprite(Projectile.typeId);
                    if (spr instanceof Projectile) {
                        drop = (Projectile)GameState.cloneSprite(spr, false);
                        // The first two drops check their row index (state[17], state[21]) for -1
                        // only after rolling and cloning. They sit at state[9] + 3, take their
                        // frame from LevelData.dropRows and tag stats[14] with 2.
                        if (drop != null && state[17] != -1) {
                            drop.moveTo(state[8], (short)(state[9] + 3));
                            drop.state[7] = LevelData.dropRows[state[17]][0];
                            drop.stats[14] = 2;
                            drop.stats[15] = state[17];
                            SpriteList.items.addElement(drop);
                        }
                    }
                }
                if (MathUtil.roll(state[22] + luck, 100)) {
                    spr = GameState.getSprite(Projectile.typeId);
                    if (spr instanceof Projectile) {
                        drop = (Projectile)GameState.cloneSprite(spr, false);
                        if (drop != null && state[21] != -1) {
                            drop.moveTo(state[8], (short)(state[9] + 3));
                            drop.state[7] = LevelData.dropRows[state[21]][0];
                            drop.stats[14] = 2;
                            drop.stats[15] = state[21];
                            SpriteList.items.addElement(drop);
                        }
                    }
                }
                // The third drop checks state[19] before rolling, sits at the sprite's own
                // position, reads LevelData.bombRows and tags stats[14] with 1.
                if (state[19] != -1 && MathUtil.roll(state[20] + luck, 100)) {
                    spr = GameState.getSprite(Projectile.typeId);
                    if (spr instanceof Projectile) {
                        drop = (Projectile)GameState.cloneSprite(spr, false);
                        if (drop != null) {
                            drop.moveTo(state[8], state[9]);
                            drop.state[7] = LevelData.bombRows[state[19]][0];
                            drop.stats[14] = 1;
                            drop.stats[15] = state[19];
                            SpriteList.items.addElement(drop);
                        }
                    }
                }
                // One successful roll against state[26] clones the Projectile.effectTypeId sprite
                // state[25] times.
                if (state[25] != 0 && MathUtil.roll(state[26] + luck, 100)) {
                    for (int coin = 0; coin < state[25]; ++coin) {
                        spr = GameState.getSprite(Projectile.effectTypeId);
                        if (spr instanceof Effect && (spr = GameState.cloneSprite(spr, false)) != null) {
                            spr.moveTo(state[8], state[9]);
                            SpriteList.items.addElement(spr);
                        }
                    }
                }
            }
        }
        // Setting 8192 here removes the sprite from isActionable and from every hasFlag(8192)
        // target check.
        if (isAnimFinished()) {
            clearFlag(16);
            clearFlag(8);
            setFlag(8192);
        }
    }

    @Override
    public boolean isActionable() {
        if (state[3] != 6 && state[3] != 8 && !hasFlag(8192)) {
            return true;
        }
        return false;
    }

    @Override
    public void setMaxHealth(short hp) {
        // Only state[15] changes; stats[2] and stats[3] pick it up at the next setupState.
        state[15] = hp;
        applyFrameAction();
    }

    @Override
    public void captureInitialState() {
        // This is the spawn-table index that takeDamage reads when stats[2] drops to zero or
        // below.
        state[16] = initialState;
    }
}
