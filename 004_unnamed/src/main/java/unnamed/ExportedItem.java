package unnamed;

public class ExportedItem {
}
