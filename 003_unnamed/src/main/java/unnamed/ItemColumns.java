package unnamed;

public class ItemColumns {
}
