package unnamed;

import java.nio.file.Path;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

// the pose files a scan dialog offers to choose from
public class PoseComboModel extends DefaultComboBoxModel<Path> {

	private static final long serialVersionUID = 1L;

	final ScanDialog owner;

	public PoseComboModel(ScanDialog owner, Collection<Path> paths) {
		this.owner = owner;
		if (paths != null) {
			addAll(paths);
		}
	}
}
