package unnamed;

import java.nio.file.Path;
import java.util.Locale;

// the files a document is made of (DocumentSorter copies each): the document itself and the files kept beside it
public enum DocumentComponent {
	PRIMARY,
	HEADER,
	PAGES,
	OUTLINE,
	METADATA;

	// GUESS: each companion file is named as the document with the component's name as its extension
	public Path resolve(Path document) {
		if (this == PRIMARY)
			return document;
		String name = document.getFileName().toString();
		// The dot must not be first, so ".notes" keeps its whole name: HEADER of "plan.doc" is
		// "plan.header", of ".notes" is ".notes.header". The path must have a file name.
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		return document.resolveSibling(base + "." + name().toLowerCase(Locale.ROOT));
	}
}
