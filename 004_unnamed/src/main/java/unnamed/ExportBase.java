package unnamed;

import java.nio.file.Path;

/**
 * A plain holder of stored settings. Each getter returns its field with no default or check.
 */
public class ExportBase {
	public String reportAddress;
	public String applicationName;
	public String codeIso;
	public String lastOpenedPath;
	public String lastSearch;
	public String lastIndexPath;
	public int recentIndexCount;
	public Object runCount;
	public String mostRecentPage;
	public String previousApplication;

	public String getApplicationName() {
		return applicationName;
	}

	public String getCodeIso() {
		return codeIso;
	}

	public String getLastCodePageSet(boolean flag) {
		return null;
	}

	public String getLastIndexPath() {
		return lastIndexPath;
	}

	public String getLastOpenedPath() {
		return lastOpenedPath;
	}

	public String getLastSearch() {
		return lastSearch;
	}

	public String getMostRecentPage() {
		return mostRecentPage;
	}

	public String getPreviousApplication() {
		return previousApplication;
	}

	public int getRecentIndexCount() {
		return recentIndexCount;
	}

	public String getReportAddress() {
		return reportAddress;
	}

	public Object getRunCount() {
		return runCount;
	}

	public static ExportBase of(Path path, boolean flag) {
		return null;
	}
}
