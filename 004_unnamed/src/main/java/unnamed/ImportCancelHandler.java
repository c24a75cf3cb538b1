package unnamed;

public class ImportCancelHandler {
}
