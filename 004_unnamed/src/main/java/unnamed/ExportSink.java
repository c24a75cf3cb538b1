package unnamed;

public class ExportSink {
}
