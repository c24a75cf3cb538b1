package unnamed;

// the tree views' "show all nodes" setting (SelectTreeTable.refreshNodes); none is kept, so the default asked with answers (GUESS)
public class InpaintRunner {
	public static boolean showAllNodes(boolean defaultValue) {
		return defaultValue;
	}
}
