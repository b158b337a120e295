package unnamed;

public final class Hero extends Sprite {
    private static short[][] frameTable = {{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8},};

    @Override
    public byte[][] getFrames() {
        return null;
    }

    @Override
    public void setupState() {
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
    public boolean takeDamage(Sprite p_attacker, int p_damage) {
        if (state[3] != 6 && state[3] != 8) {
            takeDamage(-(p_attacker.getArmor() + p_damage));
            if (stats[2] <= 0) {
                setFrame((short) 6);
                short v_dropTableIndex = state[16];
                Sprite v_hero = this;
                short[][] v_dropTable = GameTables.spawnTable[v_dropTableIndex];
                for (int v_dropIndex = 0; v_dropIndex < v_dropTable.length; v_dropIndex++) {
                    short v_spawnGroup = v_dropTable[v_dropIndex][0];
                    short[][] v_spawnEntries = GameTables.spawnDefs[v_spawnGroup];
                    short[] v_spawnParams = null;
                    Sprite v_spawnedSprite = null;
                    for (byte v_spawnIndex = 0; v_spawnIndex < v_spawnEntries.length; v_spawnIndex++) {
                        v_spawnParams = v_spawnEntries[v_spawnIndex];
                        short[] v_spriteData = new short[15];
                        v_spriteData[2] = v_hero.state[2];
                        v_spriteData[0] = 13;
                        v_spriteData[5] = -1;
                        v_spriteData[6] = v_spawnParams[1];
                        v_spriteData[7] = v_spawnParams[2];
                        v_spriteData[8] = (short) (v_spawnParams[9] + v_hero.state[8]);
                        v_spriteData[9] = (short) (v_spawnParams[10] + v_hero.state[9]);
                        if ((v_spawnedSprite = GameState.addSprite(v_spriteData, true)) == null) {
                            return true;
                        }
                        v_spawnedSprite.setupState();
                        v_spawnedSprite.setFlag(16);
                        v_spawnedSprite.setFlag(8);
                        v_spawnedSprite.stats[21] = (short) MathUtil.offsetX(v_spawnParams[5], (v_spawnParams[4] << 8) / 360);
                        v_spawnedSprite.stats[22] = (short) MathUtil.offsetY(v_spawnParams[5], (v_spawnParams[4] << 8) / 360);
                        v_spawnedSprite.stats[22] = (short) -v_spawnedSprite.stats[22];
                        v_spawnedSprite.stats[23] = v_spawnParams[7];
                        v_spawnedSprite.stats[24] = v_spawnParams[8];
                        v_spawnedSprite.stats[25] = v_hero.state[1];
                        v_spawnedSprite.stats[26] = v_spawnGroup;
                        v_spawnedSprite.stats[27] = v_spawnParams[6];
                        v_spawnedSprite.stats[28] = v_spawnParams[11];
                    }
                }
            } else {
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
        if (isAnimFinished()) {
            if (stats[2] <= 0) {
                setFrame((short) 8);
                return;
            }
            setFrame((short) (0 + (((stats[3] - stats[2]) * 3 / stats[3]) << 1)));
        }
    }

    public void fireAttacks() {
        int v_sprIdx;
        Sprite spr;
        if (isFrameEnd() && isAttackReady()) {
            Hero v_hero = this;
            int v_hit = 0;
            short[] v_attackBox = v_hero.getAttackBox();
            if (GameState.player != null && !GameState.player.hasFlag(8192) && GameState.player.isActionable()) {
                spr = GameState.player;
                if (v_hero.isEnemyOf(spr) && MathUtil.isInRange(v_attackBox, spr.getHitBox())) {
                    GameState.player.facing = calcFacing((int) spr.state[8], (int) v_hero.state[8]);
                    GameState.player.setFrame((short) (23 + v_hero.getHitReaction()));
                    GameState.player.takeDamage(v_hero, 100);
                    v_hit = 1;
                }
            }
            for (v_sprIdx = 0; v_sprIdx < GameState.enemyCount; ++v_sprIdx) {
                spr = GameState.getSprite(GameState.enemyIndices[v_sprIdx]);
                if (spr == null || spr.hasFlag(8192) || !spr.isActionable() || !v_hero.isEnemyOf(spr) || !MathUtil.isInRange(v_attackBox, spr.getHitBox())) continue;
                if (spr instanceof Monster) {
                    spr.facing = calcFacing((int) spr.state[8], (int) v_hero.state[8]);
                    spr.setFrame((short) (13 + v_hero.getHitReaction()));
                    spr.takeDamage(v_hero, 200);
                    v_hit = 1;
                }
                if (!(spr instanceof Hero)) continue;
                spr.facing = calcFacing((int) spr.state[8], (int) v_hero.state[8]);
                spr.takeDamage(v_hero, 200);
                v_hit = 1;
            }
        }
        if (isAnimFinished()) {
            ++GameState.player.recoveredCount;
            if (stats[2] <= 0) {
                int v_luck2 = GameState.players[0].stats[32] >> 1;
                Projectile v_proj = null;
                if (MathUtil.roll(this.state[18] + v_luck2, 100)) {
                    spr = GameState.getSprite(Projectile.typeId);
                    if (spr instanceof Projectile) {
                        v_proj = (Projectile)GameState.cloneSprite(spr, false);
                        if (v_proj != null && this.state[17] != -1) {
                            v_proj.moveTo(this.state[8], (short)(this.state[9] + 3));
                            v_proj.state[7] = LevelData.projectileFrames[this.state[17]][0];
                            v_proj.stats[14] = 2;
                            v_proj.stats[15] = this.state[17];
                            SpriteList.items.addElement(v_proj);
                        }
                    }
                }
                if (MathUtil.roll(this.state[22] + v_luck2, 100)) {
                    spr = GameState.getSprite(Projectile.typeId);
                    if (spr instanceof Projectile) {
                        v_proj = (Projectile)GameState.cloneSprite(spr, false);
                        if (v_proj != null && this.state[21] != -1) {
                            v_proj.moveTo(this.state[8], (short)(this.state[9] + 3));
                            v_proj.state[7] = LevelData.projectileFrames[this.state[21]][0];
                            v_proj.stats[14] = 2;
                            v_proj.stats[15] = this.state[21];
                            SpriteList.items.addElement(v_proj);
                        }
                    }
                }
                if (this.state[19] != -1 && MathUtil.roll(this.state[20] + v_luck2, 100)) {
                    spr = GameState.getSprite(Projectile.typeId);
                    if (spr instanceof Projectile) {
                        v_proj = (Projectile)GameState.cloneSprite(spr, false);
                        if (v_proj != null) {
                            v_proj.moveTo(this.state[8], this.state[9]);
                            v_proj.state[7] = LevelData.bombFrames[this.state[19]][0];
                            v_proj.stats[14] = 1;
                            v_proj.stats[15] = this.state[19];
                            SpriteList.items.addElement(v_proj);
                        }
                    }
                }
                if (this.state[25] != 0 && MathUtil.roll(this.state[26] + v_luck2, 100)) {
                    for (int vcnt2 = 0; vcnt2 < this.state[25]; ++vcnt2) {
                        spr = GameState.getSprite(Projectile.effectTypeId);
                        if (spr instanceof Effect && (spr = GameState.cloneSprite(spr, false)) != null) {
                            ((Effect)spr).moveTo(this.state[8], this.state[9]);
                            SpriteList.items.addElement(spr);
                        }
                    }
                }
            }
        }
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
    public void setMaxHealth(short p_hp) {
        state[15] = p_hp;
        applyFrameAction();
    }

    @Override
    public void captureInitialState() {
        state[16] = initialState;
    }
}
