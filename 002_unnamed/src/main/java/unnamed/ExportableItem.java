package unnamed;

public class ExportableItem {
}
