package unnamed;

public class ItemParser {
	public static CacheEntry parse(ExportRequest exportRequest) {
		return null;
	}
}
