package unnamed;

public class ExportTree {
}
