package unnamed;

/**
 * TOLERANCE is not final, so assigning it changes it for every later reader.
 */
public class PickDefaults {

    // GUESS: pick tolerance as AppSettings2.tolerance's default (0.005)
    public static float TOLERANCE = 0.005f;
}
