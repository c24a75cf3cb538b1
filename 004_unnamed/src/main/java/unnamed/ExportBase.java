package unnamed;

public class ExportBase {
}
