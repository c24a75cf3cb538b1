/*
 * Walks a directory tree and rebuilds a MapNode hierarchy from the paths it finds. scan clears the
 * shared root node, then gathers each found path, its path relative to the scanned root and the
 * distinct parent paths of those entries. It then creates a MapNode for each parent path and for
 * each leading prefix of its description, links those nodes through a lookup map, and finally
 * hangs one node per found entry under its parent or the root. NodeVisitor listeners are kept in
 * an EventListenerList, and the same instance is never added twice.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

public class DirectoryScanner {
    /**
     * Filled by the static block; index 2 goes to the DirectoryWalker, and indices 1 and 0 wrap
     * the log line for a missing root.
     */
    private static final String[] messages;

    static {
        // Decodes the message strings
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 16;
        // Starts at -1 because each pass increments before reading: the first segment is 16 chars
        // long, and every later segment's length is the char right after the previous segment,
        // which the increment then skips over.
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                // Each char is XORed with 23 combined with a mask picked by its position modulo 7,
                // so the same step applied twice gives back the input.
                chars[index] = (char) (chars[index] ^ (23 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= packedLength)
                break;
            segmentLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    // Member fields
    private PropertyFile attributes = new PropertyFile();
    public PropertyFile getAttributes() { return attributes; }

    /**
     * Holds NodeVisitor listeners only; registration and removal go through addListener and
     * removeListener.
     */
    private final EventListenerList listeners = new EventListenerList();
    private String rootPath;
    private MapNode tree;
    private AppContext3 options;
    public AppContext3 getOptions() { return options; }
    public String getRootPath() { return rootPath; }
    public MapNode getTree() {  return tree; }

    public NodeVisitor[] getListeners() {
        return listeners.getListeners(NodeVisitor.class);
    }

    /**
     * Duplicates are detected by reference (==), so one instance is registered once, but two
     * distinct objects that compare equal are both added.
     */
    public void addListener(NodeVisitor l) {
        NodeVisitor[] list = listeners.getListeners(NodeVisitor.class);
        Settings4[] guards = MapNode.getGuard();

        for(int i = 0; i < list.length; i++)
            if(list[i] == l)
                return;

        listeners.add(NodeVisitor.class, l);
    }

    public void removeListener(NodeVisitor l) {
        listeners.remove(NodeVisitor.class, l);
    }


    public DirectoryScanner(AppContext3 opts)
    {
        options = opts;

        // The root node is created once per scanner; scan clears and refills its children, so
        // getTree returns the same object across scans.
        tree = new MapNode(this);
    }
    /**
     * Builds a fresh TreeNode3 from the current tree on every call, so it reflects the latest
     * scan.
     */
    public TreeNode3 getRootNode() { return tree.buildTree(true); }

    /**
     * Returns false only for a null path or an IOException from the walk. A missing root is logged
     * and still returns true.
     */
    public boolean scan(@Nullable Path inputPath)
    {
        Settings4[] guards = MapNode.getGuard();

        try
        {
            if(inputPath == null)
                return false;

            File rootFile = inputPath.toFile();
            // Cleared before walking, so an IOException from the walk returns false with the tree
            // left empty.
            tree.clearChildren();
            // Stored in absolute form so that cutting its length off each entry's absolute path
            // yields a path relative to the root.
            rootPath = rootFile.getAbsolutePath();

            List<String> entryPaths = new ArrayList<>();
            List<String> relativePaths = new ArrayList<>();
            List<String> parentPaths = new ArrayList<>();

            // The walker collects matches into foundPaths, which is read only after walkFileTree
            // returns.
            DirectoryWalker dirWalker = new DirectoryWalker(messages[2]);

            if(!rootFile.exists())
                Log.logger.info(messages[1] + rootFile + messages[0]);
            else
                Files.walkFileTree(inputPath, dirWalker);

            for(String path : dirWalker.foundPaths)
            {
                path = path.replace("", "");
                File currentFile = new File(path);
                // Assumes every found path lies under the root; for example, root /data and entry
                // /data/a/b.txt give "/a/b.txt", which the next step trims to "a/b.txt".
                String relativePath = currentFile.getAbsolutePath().substring(rootPath.length());

                if(relativePath.startsWith(File.separator))
                    relativePath = relativePath.substring(1);

                entryPaths.add(path);
                relativePaths.add(relativePath);

                // The parent is the relative path up to the last occurrence of the file name,
                // without the trailing separator: "a/b.txt" gives "a", and an entry directly under
                // the root gives an empty parent.
                int nameIndex = relativePath.lastIndexOf(currentFile.getName());
                String parentPath = relativePath.substring(0, nameIndex);

                if(parentPath.endsWith(File.separator))
                    parentPath = parentPath.substring(0, parentPath.length() - 1);

                // contains keeps each parent once, in first-seen order, using a linear search per
                // entry.
                if(!parentPaths.contains(parentPath))
                    parentPaths.add(parentPath);
            }

            // rootNodes keeps directory nodes in creation order for later linking; lookup maps
            // each node's getName2 value to the node so that parents can be found by path.
            List<MapNode> rootNodes = new ArrayList<>();
            Map<String, MapNode> lookup = new HashMap<>();

            for(String parentPath : parentPaths)
            {
                MapNode node = new MapNode(this);
                parentPath = parentPath.replace("", "");
                String description = null;
                // The part after the last occurrence of the separator literal becomes the display
                // name, and the part before it becomes the description, which names the parent.
                // With no separator, the description stays null and the node becomes top-level.
                String name = parentPath;

                if(name.contains(""))
                {
                    int separator = name.lastIndexOf("");
                    name = name.substring(separator + 1);
                    description = parentPath.substring(0, separator);
                }

                node.setName(parentPath);
                node.setDescription(description);
                node.initialize(name, null, false);

                rootNodes.add(node);
                lookup.put(node.getName2(), node);

                // Gives every ancestor prefix of the description its own node, so intermediate
                // directories with no direct entries still exist. Prefix i joins parts[0..i], and
                // its description joins parts[0..i-1] (null for i = 0); for example, parts [x, y]
                // give prefix x with no description and prefix x·y with description x.
                if(description != null)
                {
                    List<String> properties = new ArrayList<>();
                    List<String> fileNames = new ArrayList<>();
                    List<String> descriptions = new ArrayList<>();
                    String[] parts = description.split("");

                    for(int i = 0; i < parts.length; i++)
                    {
                        String partialName = null;
                        String partialDescription = null;

                        for(int j = 0; j <= i; j++)
                        {
                            if(partialName == null) partialName = parts[j];
                            else partialName += "" + parts[j];

                            if(j < i)
                                if(partialDescription == null)
                                    partialDescription = parts[j];
                                else
                                    partialDescription += "" + parts[j];
                        }

                        properties.add(partialName);
                        descriptions.add(partialDescription);
                        fileNames.add(parts[parts.length - 1]);
                    }

                    for(int i = 0; i < properties.size(); i++)
                    {
                        String partialName = properties.get(i);
                        String partialDescription = descriptions.get(i);
                        String fileName = fileNames.get(i);

                        // Prefixes already in lookup are skipped, so ancestors shared by several
                        // directories are created only once.
                        if(lookup.get(partialName) != null)
                            continue;

                        MapNode filteredNode = new MapNode(this);

                        filteredNode.setName(partialName);
                        filteredNode.setDescription(partialDescription);
                        filteredNode.initialize(fileName, null, false);

                        rootNodes.add(filteredNode);
                        lookup.put(filteredNode.getName2(), filteredNode);
                    }
                }
            }

            // Linking runs only after every directory node exists, so a parent created later in
            // rootNodes is still found. Nodes whose description is missing from lookup stay
            // unattached.
            for(MapNode node : rootNodes)
            {
                if(node.getDescription() == null)
                    tree.addChild(node);
                else
                {
                    MapNode parent = lookup.get(node.getDescription());

                    if(parent != null)
                        parent.addChild(node);                }
            }

            // Entry nodes are built last so their parent directories are already in lookup.
            for(int i = 0; i < entryPaths.size(); i++)
            {
                String path = entryPaths.get(i);
                path = path.replace("", "");

                String absPath = path;
                String relPath = relativePaths.get(i);
                relPath = relPath.replace("", "");
                String relDesc = null;
                String relName = relPath;

                // As with directories, the text after the last separator literal becomes the name
                // and the text before it becomes the parent description.
                if(relPath.contains(""))
                {
                    int separator = relPath.lastIndexOf("");
                    relName = relPath.substring(separator + 1);
                    relDesc = relPath.substring(0,separator);
                }

                // The name is then cut off before the last occurrence of the second literal.
                if(relName.contains(""))
                {
                    int lastSeparator = relName.lastIndexOf("");
                    relName = relName.substring(0,lastSeparator);
                }

                MapNode node = new MapNode(this);
                node.setName(relPath);
                node.initialize(relName, absPath, false);
                node.setDescription(relDesc);
                // Entry nodes also go into lookup, replacing any directory node already stored
                // under the same key.
                lookup.put(node.getName2(), node);

                // An entry whose parent description is not in lookup is created but never attached
                // to the tree.
                if(relDesc != null)
                {
                    MapNode parent = lookup.get(node.getDescription());

                    if(parent != null)
                        parent.addChild(node);
                }
                else
                    tree.addChild(node);
            }

            return true;

        }
        catch(IOException exception)
        {
            // The exception is logged only at debug level, and the caller just sees false.
            Log.logger.debug(Log.stackTrace(exception));
            return false;
        }
    }
}
