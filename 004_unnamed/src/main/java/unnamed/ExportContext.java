package unnamed;

public class ExportContext {
}
