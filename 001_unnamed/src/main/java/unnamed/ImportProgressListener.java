package unnamed;

// the button of an import's progress display: cancels the running import task of the importer
class ImportProgressListener extends CancelAction {
    private static final long serialVersionUID = 1L;

    ImportProgressListener(Object importer, String name, Object task) {
        super(task, name);
    }
}
