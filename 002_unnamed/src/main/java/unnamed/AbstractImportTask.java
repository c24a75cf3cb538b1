package unnamed;

public abstract class AbstractImportTask {
	private final DocumentLoader host;
	protected int pagesWritten;
	protected int pagesSkipped;
	protected boolean finished;

	protected AbstractImportTask(DocumentLoader host) {
		this.host = host;
	}

	public DocumentLoader getHost() {
		return host;
	}

	// the file the loader imports
	public java.io.File getOutputFile() {
		return host.getFile();
	}

	public abstract Document3 createDocument();

	public boolean isAsync() {
		return false;
	}

	public int getPagesWritten() {
		return pagesWritten;
	}

	public int getPagesSkipped() {
		return pagesSkipped;
	}

	protected void logStatistics() {
		Log.logger.info(getClass().getSimpleName() + ": " + pagesWritten + " written, " + pagesSkipped + " skipped");
	}
}
