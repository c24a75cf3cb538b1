package unnamed;

public class GroupSelection {
}
