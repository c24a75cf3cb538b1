package unnamed;

public class ExportListener {
}
