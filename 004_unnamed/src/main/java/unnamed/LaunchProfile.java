package unnamed;

import java.io.File;

// a launcher profile as EnvironmentReporter reports it (the launcher role of 003 Profile's name): its name, whether it
// runs a modded game, and the game's directory
public interface LaunchProfile {
    String getName();

    /**
     * True when this profile starts a modded game.
     */
    boolean isModded();

    File getGameDirectory();
}
