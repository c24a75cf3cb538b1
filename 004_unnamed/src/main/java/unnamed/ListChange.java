package unnamed;

public class ListChange {
	public static ListChange FULL_LIST;
}
