package unnamed;

// Coins thrown out by a breakable object: picked up, they pay gold.
public final class Effect extends Projectile {

    public void absorb(PlayerUnit hero) {
        hero.addGold(10);
    }
}
