package unnamed;

public class ExportHooks {
}
