package unnamed;

public class GameVersion {
}
