package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;

// takes the pages a page-tree file holds into a project's folders (PageTreeLoader)
public class DocumentImporter {

	// the page goes under the folder's document (a folder without one gets one). GUESS: the options, the music flag, the page's place, the archive and
	// its entry map change nothing here (the page record is taken in as Document3.addPage takes it)
	public void importPage(PageDocument page, DirNode target, OptionSet options, boolean music, int index, File zipFile,
			Map<String, ? extends List<?>> refMap) {
		// The target must be non-null. The folder's document is made without an application
		// context, unlike in DocumentModel.getDocument.
		if (target.getDocument() == null)
			target.setDocument(new Document3());
		target.getDocument().addPage(page);
	}
}
