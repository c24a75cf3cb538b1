package unnamed;

public class ActionEntry2 {
}
