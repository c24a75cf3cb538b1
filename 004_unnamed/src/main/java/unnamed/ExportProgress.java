package unnamed;

public class ExportProgress {
}
