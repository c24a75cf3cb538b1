package unnamed;

import geometry.Transform;

import java.io.File;

// the document formats: each is a file format of the import dialog, named by its extension
public enum Classification implements FileFormat2 {
	ATT,
	DATAL,
	MSZ,
	OBJ,
	RVM,
	VSZ;

	// whether the file's extension is this format's
	public boolean accepts(File file) {
		// Only the text after the last dot counts, so "a.tar.obj" is OBJ. A name ending in a dot
		// matches no format.
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot >= 0 && name().equalsIgnoreCase(name.substring(dot + 1));
	}

	/**
	 * True for a readable file with the extension of any of these formats, not only one. A file
	 * with no extension, or one that cannot be read (a missing file, for instance), gives false.
	 */
	public static boolean isReadable(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0 || !file.canRead())
			return false;
		String ext = name.substring(dot + 1);
		for (Classification c : values())
			if (c.name().equalsIgnoreCase(ext))
				return true;
		return false;
	}

	@Override
	public String getLabel() {
		return name();
	}

	@Override
	public Messages getFormat() {
		return new Messages(name());
	}

	@Override
	public DefaultFileExtension[] getSpecs() {
		// The extension is lower case, such as "obj", while matching elsewhere ignores case.
		return new DefaultFileExtension[] { new DefaultFileExtension(name().toLowerCase()) };
	}

	@Override
	public String getDescription() {
		return name();
	}

	@Override
	public Classifier getKind() {
		return Classifier.GROUP;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean accepts(FileExtension candidate) {
		// A null candidate never matches.
		return candidate != null && name().equalsIgnoreCase(candidate.getExtension());
	}

	@Override
	public boolean matches(FileExtension upgrade) {
		return accepts(upgrade);
	}

	// the document of the loader's file; its pages are read by the page parser
	@Override
	public Document3 createNode(DocumentLoader loader) {
		// Only the file is set here; nothing is read yet.
		Document3 document = new Document3();
		document.setFile(loader.getFile());
		return document;
	}

	// the file must be a readable file of this format; where it is not, the error names the format and the file
	@Override
	public boolean validate(File documentFile, DataSource2 dataSource, StringMultimap errors, Transform transform) {
		// accepts checks this format's extension, and isReadable adds the read check. The error is
		// keyed by the format name, with an empty file name when there is no file.
		if (documentFile != null && accepts(documentFile) && isReadable(documentFile))
			return true;
		errors.addEntry(name(), documentFile == null ? "" : documentFile.getName());
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
