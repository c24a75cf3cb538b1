package unnamed;

public class DirectionSets {
}
