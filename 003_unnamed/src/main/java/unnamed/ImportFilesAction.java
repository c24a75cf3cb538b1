package unnamed;

public class ImportFilesAction {
}
