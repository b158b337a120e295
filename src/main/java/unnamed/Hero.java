package unnamed;

public final class Hero extends Sprite {
    private static short[][] frameTable = {{0}, {1}, {2}, {3}, {4}, {5}, {6},};

    @Override
    public byte[][] getFrames() {
        return null;
    }

    @Override
    public void setupState() {
        vars = new short[14];
        vars[2] = props[15];
        vars[3] = vars[2];
        setState(props[7]);
    }

    @Override
    public boolean updateState() {
        if (isDead()) {
            return false;
        }
        switch (props[3]) {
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
    public void applyFrame() {
        super.testFlag(frameTable[props[3]][0]);
    }

    @Override
    public boolean onHitBy(Sprite p_attacker, int p_damage) {
        if (props[3] != 6 && props[3] != 8) {
            takeDamage(-(p_attacker.getArmor() + p_damage));
            if (vars[2] <= 0) {
                setState((short) 6);
                short v_dropTableIndex = props[16];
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
                        v_spriteData[2] = v_hero.props[2];
                        v_spriteData[0] = 13;
                        v_spriteData[5] = -1;
                        v_spriteData[6] = v_spawnParams[1];
                        v_spriteData[7] = v_spawnParams[2];
                        v_spriteData[8] = (short) (v_spawnParams[9] + v_hero.props[8]);
                        v_spriteData[9] = (short) (v_spawnParams[10] + v_hero.props[9]);
                        if ((v_spawnedSprite = GameState.addSprite(v_spriteData, true)) == null) {
                            return true;
                        }
                        v_spawnedSprite.setupState();
                        v_spawnedSprite.setFlag(16);
                        v_spawnedSprite.setFlag(8);
                        v_spawnedSprite.vars[21] = (short) MathUtil.offsetX(v_spawnParams[5], (v_spawnParams[4] << 8) / 360);
                        v_spawnedSprite.vars[22] = (short) MathUtil.offsetY(v_spawnParams[5], (v_spawnParams[4] << 8) / 360);
                        v_spawnedSprite.vars[22] = (short) -v_spawnedSprite.vars[22];
                        v_spawnedSprite.vars[23] = v_spawnParams[7];
                        v_spawnedSprite.vars[24] = v_spawnParams[8];
                        v_spawnedSprite.vars[25] = v_hero.props[1];
                        v_spawnedSprite.vars[26] = v_spawnGroup;
                        v_spawnedSprite.vars[27] = v_spawnParams[6];
                        v_spawnedSprite.vars[28] = v_spawnParams[11];
                    }
                }
            } else {
                setState((short) (1 + (((vars[3] - vars[2]) * 3 / vars[3]) << 1)));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onIdle() {
    }

    public void updateRetreat() {
        if (isActive()) {
            if (vars[2] <= 0) {
                setState((short) 8);
                return;
            }
            setState((short) (0 + (((vars[3] - vars[2]) * 3 / vars[3]) << 1)));
        }
    }

    public void fireAttacks() {
        int v_sprIdx;
        Sprite spr;
        if (canFight() && isReady()) {
            Hero v_hero = this;
            int v_hit = 0;
            short[] v_attackBox = v_hero.getBounds();
            if (GameState.player != null && !GameState.player.testFlag(8192) && GameState.player.canAct()) {
                spr = GameState.player;
                if (v_hero.canTarget(spr) && MathUtil.overlaps(v_attackBox, spr.getHitBox())) {
                    GameState.player.facing = directionTo((int) spr.props[8], (int) v_hero.props[8]);
                    GameState.player.setState((short) (23 + v_hero.getSpriteOffset()));
                    GameState.player.onHitBy(v_hero, 100);
                    v_hit = 1;
                }
            }
            for (v_sprIdx = 0; v_sprIdx < GameState.spriteCount; ++v_sprIdx) {
                spr = GameState.getSprite(GameState.spriteSlots[v_sprIdx]);
                if (spr == null || spr.testFlag(8192) || !spr.canAct() || !v_hero.canTarget(spr) || !MathUtil.overlaps(v_attackBox, spr.getHitBox())) continue;
                if (spr instanceof Monster) {
                    spr.facing = directionTo((int) spr.props[8], (int) v_hero.props[8]);
                    spr.setState((short) (13 + v_hero.getSpriteOffset()));
                    spr.onHitBy(v_hero, 200);
                    v_hit = 1;
                }
                if (!(spr instanceof Hero)) continue;
                spr.facing = directionTo((int) spr.props[8], (int) v_hero.props[8]);
                spr.onHitBy(v_hero, 200);
                v_hit = 1;
            }
        }
        if (isActive()) {
            ++GameState.player.comboCount;
            if (vars[2] <= 0) {
                int v_luck2 = GameState.players[0].vars[32] >> 1;
                Projectile v_proj = null;
                if (MathUtil.roll(this.props[18] + v_luck2)) {
                    spr = GameState.getSprite(Projectile.typeId);
                    if (spr instanceof Projectile) {
                        v_proj = (Projectile)GameState.cloneSprite(spr, false);
                        if (v_proj != null && this.props[17] != -1) {
                            v_proj.setPosition(this.props[8], (short)(this.props[9] + 3));
                            v_proj.props[7] = LevelData.projectileFrames[this.props[17]][0];
                            v_proj.vars[14] = 2;
                            v_proj.vars[15] = this.props[17];
                            SpriteList.sprites.addElement(v_proj);
                        }
                    }
                }
                if (MathUtil.roll(this.props[22] + v_luck2)) {
                    spr = GameState.getSprite(Projectile.typeId);
                    if (spr instanceof Projectile) {
                        v_proj = (Projectile)GameState.cloneSprite(spr, false);
                        if (v_proj != null && this.props[21] != -1) {
                            v_proj.setPosition(this.props[8], (short)(this.props[9] + 3));
                            v_proj.props[7] = LevelData.projectileFrames[this.props[21]][0];
                            v_proj.vars[14] = 2;
                            v_proj.vars[15] = this.props[21];
                            SpriteList.sprites.addElement(v_proj);
                        }
                    }
                }
                if (this.props[19] != -1 && MathUtil.roll(this.props[20] + v_luck2)) {
                    spr = GameState.getSprite(Projectile.typeId);
                    if (spr instanceof Projectile) {
                        v_proj = (Projectile)GameState.cloneSprite(spr, false);
                        if (v_proj != null) {
                            v_proj.setPosition(this.props[8], this.props[9]);
                            v_proj.props[7] = LevelData.bombFrames[this.props[19]][0];
                            v_proj.vars[14] = 1;
                            v_proj.vars[15] = this.props[19];
                            SpriteList.sprites.addElement(v_proj);
                        }
                    }
                }
                if (this.props[25] != 0 && MathUtil.roll(this.props[26] + v_luck2)) {
                    for (int vcnt2 = 0; vcnt2 < this.props[25]; ++vcnt2) {
                        spr = GameState.getSprite(Projectile.effectTypeId);
                        if (spr instanceof Effect && (spr = GameState.cloneSprite(spr, false)) != null) {
                            ((Effect)spr).setPosition(this.props[8], this.props[9]);
                            SpriteList.sprites.addElement(spr);
                        }
                    }
                }
            }
        }
        if (isActive()) {
            clearFlag(16);
            clearFlag(8);
            setFlag(8192);
        }
    }

    @Override
    public boolean canAct() {
        if (props[3] != 6 && props[3] != 8 && !testFlag(8192)) {
            return true;
        }
        return false;
    }

    @Override
    public void setMaxHealth(short p_hp) {
        props[15] = p_hp;
        applyFrame();
    }

    @Override
    public void captureInitialState() {
        props[16] = initialState;
    }
}
