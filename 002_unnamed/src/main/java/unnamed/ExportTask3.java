package unnamed;

public class ExportTask3 {
}
