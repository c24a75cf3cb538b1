package unnamed;

import java.nio.file.Path;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

// the scene files a dialog offers to choose from
public class SceneListModel extends DefaultComboBoxModel<Path> {

	private static final long serialVersionUID = 1L;

	final ImportDialog2 owner;

	public SceneListModel(ImportDialog2 owner, Collection<Path> paths) {
		this.owner = owner;
		if (paths != null) {
			addAll(paths);
		}
	}
}
