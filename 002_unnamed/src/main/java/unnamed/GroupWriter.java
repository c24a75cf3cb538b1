package unnamed;

public class GroupWriter {
}
