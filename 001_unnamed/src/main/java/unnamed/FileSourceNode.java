package unnamed;

import geometry2.Matrix;
import java.io.File;

// a kind of file source shown in the import tree: what it accepts, how it is shown and how it exports
public interface FileSourceNode {

	// the label of the tree root that the sources are shown under
	Messages ROOT = new Messages("root");

	FilterUtil getKind();

	boolean isReady();

	boolean isLeaf();

	boolean isHidden();

	String getName();

	Messages getRoot();

	FileType[] getFilters();

	boolean accepts(AppLogger type);

	boolean matches(AppLogger type);

	AudioContent findChild(ProgressSource displayPath);

	boolean exportTo(File dest, ActiveTool tool, ActionInfo info, Matrix format);

	String getDescription();

	// sources are shown collapsed unless a kind says otherwise
	default boolean isCollapsed() {
		return true;
	}
}
