package unnamed;

public class ImportCancelHandler {
	public ImportedPointCache importedPointCache;
	public String text;
	public BackgroundTask2 backgroundTask2;
	public ImportCancelHandler(ImportedPointCache importedPointCache, String text, BackgroundTask2 backgroundTask2) {
		this.importedPointCache = importedPointCache;
		this.text = text;
		this.backgroundTask2 = backgroundTask2;
	}
}
