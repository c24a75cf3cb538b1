package unnamed;

// reads the import's current file into a node tree with the same model-file parser the merger loads with
// (ProjectMerger.createLoader): the merger compares the tree it loaded with this one read from the backup file
public class ProjectParser {
	private final ProgressSource source;

	public ProjectParser(ProgressSource source) {
		this.source = source;
	}

	public ParserState parse() {
		// A new state on each call. The source's renderer takes the parser's status texts into the
		// source's log.
		ParserState state = new ParserState(source.getAppContext(), source.getSceneGraph(), source.getSourceName(), true, true,
				source.getRenderer());
		state.setOptions(source.getSettings());
		state.setFile(source.getFile());
		return state;
	}
}
