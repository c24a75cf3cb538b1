package unnamed;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

// the scene, scan or pose files a dialog offers to choose from
public class SceneListModel extends DefaultComboBoxModel<Path> {

	private static final long serialVersionUID = 1L;

	final Window owner;

	public SceneListModel(Window owner, Collection<Path> paths) {
		this.owner = owner;
		// A null collection leaves the model empty instead of failing.
		if (paths != null) {
			addAll(paths);
		}
	}
}
