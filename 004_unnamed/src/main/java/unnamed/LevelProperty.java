package unnamed;

public class LevelProperty {
}
