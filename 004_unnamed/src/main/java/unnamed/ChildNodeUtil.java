/*
 * Links a document to the session as a new task, once per document. It skips the document when its
 * property under labels[1] is already set. Otherwise it stamps the document under labels[0] with
 * the current task count, wraps it in a RouteWriter bound to the session's item source, and adds
 * it to the task list and the selected item. Finally it makes the new task the active one.
 */
package unnamed;

public class ChildNodeUtil {
    private final static String labels[];

    public static void addChildEntry(MainFrame mainFrame, Document2 document) {
        if (mainFrame == null) {
            return;
        }

        var project = mainFrame.getSession();
        // With no session there is no task list to attach to, so nothing changes.
        if (project == null) {
            return;
        }
    
        mainFrame.getProject();
        var children = project.getTasks();
        var selection = project.getSelectedItem();
    
        var v = (String) document.getProperty(labels[1]);
        if (v != null) {
            return;
        }
    
        // This builds the decimal text of the task count; with three existing tasks the stored
        // value is "3".
        String o = "";
        {
            {
                o = o + (o.equals("") ? "" : "") + children.size(); 
            }
            o = o + "";
        }
    
        document.setProperty(labels[0], o, false);
    
        var task = new RouteWriter(new Track(project.getItemSource()));
        task.setContent(document);
        task.setAttributes(document.getAttributes());
        task.setParentItem(selection);
    
        if (document == null)
            return;
    
        // The contains check stops the same RouteWriter from being listed twice, but the active
        // task is set either way.
        if (!children.contains(task)) {
            children.add(task);
            selection.addTask(task);
        }
    
        project.setActiveTask(task);
    }

    static {
        // Splits the packed string into chunks (each prefixed by its length) and decodes each with a rotating XOR mask
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 25;
        int index = -1;
        do {
            index++;
            // The first chunk is 25 chars long; after that, each chunk's length is read from the
            // single char just before it.
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask = switch (i % 7) {case 0 -> 84; case 1 -> 93; case 2 -> 96; case 3 -> 112; case 4 -> 124; case 5 -> 35; default -> 59;};
                // Each char is XORed with 71 ^ mask, where the mask cycles through seven values by
                // position in the chunk.
                chars[i] = (char) (chars[i] ^ (71 ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
            }
        } while (index < packedLength);
        labels = decoded;
    }
}
