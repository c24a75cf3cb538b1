package unnamed;

public class GroupTreeTable {
}
