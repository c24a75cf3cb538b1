package unnamed;

// one project an image export brings into the workspace: the project's entry and the name of the campaign it goes to
public class ExportEntry {

	public final FileEntry project;
	public final String outputName;

	public ExportEntry(FileEntry project, String outputName) {
		this.project = project;
		this.outputName = outputName;
	}
}
