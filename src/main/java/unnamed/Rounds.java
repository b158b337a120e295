package unnamed;

// The round a level that sends its enemies in rounds has reached.
public final class Rounds {
    public static int current;
}
