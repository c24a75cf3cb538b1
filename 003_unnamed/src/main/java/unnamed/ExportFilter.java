package unnamed;

public class ExportFilter {
}
