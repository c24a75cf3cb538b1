package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public class FileChooserResult extends FileSelection {

	public FileChooserResult(List<File> files, FileChooser.ExtensionFilter filter) {
		super(files, filter);
	}

	public boolean isApproved() {
		// Approval means hasFiles; there is no separate cancel state.
		return hasFiles();
	}

	public FileChooser.ExtensionFilter getSelectedFilter() {
		return getFilter();
	}

	@Override
	public File getFile() {
		return getFirstFile();
	}
}
