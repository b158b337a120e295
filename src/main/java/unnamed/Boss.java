package unnamed;

// A general: a monster that never flinches.
public final class Boss extends Monster {

    public void setFrame(short action) {
        if (action < 13 || action > 16) {
            super.setFrame(action);
        }
    }
}
