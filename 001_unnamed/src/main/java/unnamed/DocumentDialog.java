package unnamed;

import annotations2.NonNull;

import java.io.File;
import java.nio.file.Path;
import java.util.stream.Stream;

public abstract class DocumentDialog extends ButtonDialog {

	protected @NonNull DesktopUtils document;
	protected String fileName;
	protected File file;

	protected DocumentDialog() {
		this.document = FileChooserField.loadPath(this.getDocumentType());
	}

	protected abstract String getDocumentType();

	// the options the dialog shows (its subclasses' option lists); none in a dialog that has none
	public Stream<CheckItem> optionStream() {
		return Stream.empty();
	}

	// the name the dialog is listed under: its title unless the subclass names itself
	public String getDisplayName() {
		return getTitle();
	}

	// the second title line of the dialog; the dialog's title unless the document names another
	public String getTitle2() {
		return getTitle();
	}

	public Path getPath() {
		return this.document.toPath();
	}

	public boolean openPath(Path documentPath) {
		DesktopUtils newDocument = new DesktopUtils(documentPath);
		this.document = newDocument;
		this.refreshDocument();
		FileChooserField.savePath(this.getDocumentType(), newDocument.toPath());
		return true;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public boolean setFileName(String fileName) {
		this.fileName = fileName;
		return true;
	}

	@Override
	protected ButtonType getButtonType() {
		return ButtonType.VALIDATE_CANCEL;
	}

	@Override
	protected void refresh() {
		this.refreshDocument();
		super.refresh();
	}

	@Override
	protected abstract boolean isValid();

	@Override
	protected boolean canValidate() {
		return this.hasExistingFile() && Defaults.quantityFormatJ.isSupported(this.document.toPath());
	}

	protected abstract void refreshDocument();

	protected boolean isPathUnset() {
		return CollectionUtils.isNull(this.document) || this.getPath() == null || this.getPath().toString().isEmpty();
	}

	protected boolean hasExistingFile() {
		return !CollectionUtils.isNull(this.document) && this.document.getFile().exists();
	}

}
