/*
 * Adds a document to the project shown in a window as a new plan item in the project's current
 * folder and makes it the current item. It returns early without changes when the window or its
 * project is null, or when the document already has a value under labels[1]; otherwise it first
 * writes the current item count into the document under labels[0].
 */
package unnamed;

import java.util.List;

public class TreeNodeInserter {
	
	private static final String[] labels;
    
    public static void insertNode(MainWindow2 window, Document2 doc) {
	if (window == null) {
		return;
	}
        Project project = window.getController();
        if (project == null) {
            return;
        }
        window.getActiveProject();
        List items = project.getItems();
        Folder targetFolder = project.getFolder();
        
        if (((String) doc.getProperty(labels[1])) != null) {
            return;
        }
        String next = "";
        next += next.equals("") ? "" : "";
        // next ends up as the item count before insertion, as text: with 3 items it is "3".
        next += items.size() + "";
        doc.setProperty(labels[0], next, false);
        
        ChildItem item = new ChildItem(new Folder(project.getRoot()));
        item.setDocument(doc);
        item.setTitle(doc.getTitle());
        
        item.setFolder(targetFolder);
	if (doc == null) {
        	return;
	}
        
        // contains relies on ChildItem equality; an item already present is not added to the list
        // or folder again, yet it still becomes the current item.
        if (!items.contains(item)) {
            items.add(item);
            targetFolder.addItem(item);
        }
        project.setCurrentItem(item);
    }

	static {
		// Builds labels with the same slice and XOR scheme as TreeModel's keys, using key 19.
		String[] temp = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = 25;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			// Расшифровка строки: первый символ обрабатывается до проверки длины
			do {
				switch (index % 7) {
					case 0:  chars[index] = (char)(chars[index] ^ (19 ^ 1)); break;
					case 1:  chars[index] = (char)(chars[index] ^ (19 ^ 90)); break;
					case 2:  chars[index] = (char)(chars[index] ^ (19 ^ 122)); break;
					case 3:  chars[index] = (char)(chars[index] ^ (19 ^ 120)); break;
					case 4:  chars[index] = (char)(chars[index] ^ (19 ^ 4)); break;
					case 5:  chars[index] = (char)(chars[index] ^ (19 ^ 117)); break;
					default:  chars[index] = (char)(chars[index] ^ (19 ^ 74)); break;
				}
				index++;
			} while (index < chars.length);
			temp[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
			} else {
				labels = temp;
				break;
			}
		}
	}
}
