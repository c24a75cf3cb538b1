package unnamed;

public class BookmarkTable {
}
