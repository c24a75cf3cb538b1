package unnamed;

import geometry.Transform;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// the format of a document file: its label, extensions and kind, whether it takes a file, and how it checks and reads one
public interface FileFormat2 {

	// the label of a format that names none
	Messages FORMAT = Messages.EMPTY;

	// the format of a file that no known format takes
	FileFormat2 UNKNOWN = new StaticField();

	// the format units are kept in when none is given
	FileFormat2 DEFAULT = UNKNOWN;

	// the known formats that take the file, by its extension
	static List<FileFormat2> forPath(Path path) {
		// Only the extension decides; several formats can take one file, and an empty list means
		// none does.
		DefaultFileExtension extension = new DefaultFileExtension(path.toFile());
		List<FileFormat2> found = new ArrayList<>();
		for (FileFormat2 format : DocumentLoader.FORMATS) {
			// UNKNOWN is left out even if it would accept the extension.
			if (format != UNKNOWN && format.accepts(extension)) {
				found.add(format);
			}
		}
		return found;
	}

	String getLabel();

	Messages getFormat();

	DefaultFileExtension[] getSpecs();

	String getDescription();

	Classifier getKind();

	boolean isHidden();

	boolean isReadOnly();

	boolean accepts(FileExtension candidate);

	boolean matches(FileExtension upgrade);

	Document3 createNode(DocumentLoader loader);

	boolean validate(File documentFile, DataSource2 dataSource, StringMultimap errors, Transform transform);

	boolean isEmpty();

	// what the import dialog offers for a file of this format (ImportFilesDialog). GUESS: a format copies its file in
	// and reads cameras only when it says so; units and the check (validate) apply to every format
	default boolean supportsCopy() {
		return false;
	}

	default boolean supportsCamera(File file) {
		return false;
	}

	default boolean hasUnitSettings() {
		return true;
	}

	default boolean supportsVerify() {
		return true;
	}

	// a format that files can be read in; the unknown format is not one
	default boolean isEnabled() {
		// This is an identity check, so DEFAULT, being the same object as UNKNOWN, is disabled
		// too.
		return this != UNKNOWN;
	}
}
