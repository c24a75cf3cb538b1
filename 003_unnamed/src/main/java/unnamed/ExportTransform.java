package unnamed;

public class ExportTransform {
}
