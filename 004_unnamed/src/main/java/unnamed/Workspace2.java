package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;

// the workspace's tree of folders and documents, the table that shows it, and its JSON form
public class Workspace2
{
	private final TreeNode3 root = new TreeNode3();
	private TreeTable table;

	public TreeNode3 getRoot()
	{
		return root;
	}

	public void attach(TreeTable table)
	{
		this.table = table;
	}

	// the node named by the key, searched through the whole tree; null when none is
	public TreeNode3 findNode(String key)
	{
		return findNode(root, key);
	}

	private static TreeNode3 findNode(TreeNode3 node, String key)
	{
		// Depth-first with the root first, so the first match in child order wins. A null key
		// matches nothing.
		if (key != null && key.equals(node.getName()))
			return node;
		for (TreeNode3 child : node.getChildren())
		{
			TreeNode3 found = findNode(child, key);
			if (found != null)
				return found;
		}
		return null;
	}

	// what the node named by the key holds, the node itself when it holds nothing
	public Object lookup(String key)
	{
		TreeNode3 node = findNode(key);
		if (node == null)
			return null;
		// Callers get either the held element or the TreeNode3 itself, so they must check the
		// type.
		return node.getContent() != null ? node.getContent().getNode() : node;
	}

	// the element the start selection's node holds (PathChooserDialog selects it, as 001 ProjectDialog2 selects lookup's); null
	// when no node is named so or it holds none
	public TreeElement resolvePath(String key)
	{
		TreeNode3 node = findNode(key);
		// Unlike lookup, this never falls back to the node itself.
		return node == null || node.getContent() == null ? null : node.getContent().getNode();
	}

	public List<TreeNode3> getTrees()
	{
		// A copy: changing it leaves the root's children alone.
		return new ArrayList<>(root.getChildren());
	}

	// the tree as data-source nodes; a node holding a buildable item carries it, as lookup answers it
	public DataSource getDataSource()
	{
		return toDataSource(root);
	}

	private static DataSource toDataSource(TreeNode3 node)
	{
		DataSource source = new DataSource();
		Object content = node.getContent() != null ? node.getContent().getNode() : null;
		// A node that carries an item does not also carry its name.
		if (content instanceof Buildable item)
			source.add(new ModelTransferable(item));
		else
			source.setUserObject(node.getName());
		for (TreeNode3 child : node.getChildren())
			source.addChild(toDataSource(child));
		return source;
	}

	// the workspace keeps its own files
	public Workspace2 getStorage()
	{
		return this;
	}

	// the folder an area's files go to; GUESS: the application's fallback folder, whatever the area
	public Path resolveFolder(Bounds2 area)
	{
		return FileUtils2.fallbackDir;
	}

	// the workspace's own folder (GUESS: the same fallback folder)
	public Path getDirectory()
	{
		return FileUtils2.fallbackDir;
	}

	// the item the workspace's measurements go under, made on first use when asked (GUESS)
	private Item4 item;

	public Item4 getItem(boolean create)
	{
		// With create false this stays null until some call passes true.
		if (item == null && create)
			item = new Item4();
		return item;
	}

	// the folders kept for the commands whose files go to a folder of their own (GUESS: none is set yet, so a caller takes
	// its fallback folder)
	private final Map<ActionCommand, Path> directories = new HashMap<>();

	public Map<ActionCommand, Path> getDirectories()
	{
		// The live map is returned, so callers' changes are kept.
		return directories;
	}

	// the files the tree's nodes stand for
	public List<File> getPortfolios()
	{
		List<File> files = new ArrayList<>();
		collectFiles(root, files);
		return files;
	}

	private static void collectFiles(TreeNode3 node, List<File> files)
	{
		// Empty URIs are skipped, and parents come before their children.
		if (node.getBaseUri() != null && !node.getBaseUri().isEmpty())
			files.add(new File(node.getBaseUri()));
		for (TreeNode3 child : node.getChildren())
			collectFiles(child, files);
	}

	public void write(JsonWriter writer)
	{
		writer.writeObject(toJson(root).build());
	}

	private static JsonObjectBuilder toJson(TreeNode3 node)
	{
		// The builder rejects null values, so every node needs a name.
		JsonObjectBuilder object = Json.createObjectBuilder().add("name", node.getName());
		// Only a null URI is omitted; an empty one is written as "".
		if (node.getBaseUri() != null)
			object.add("uri", node.getBaseUri());
		JsonArrayBuilder children = Json.createArrayBuilder();
		for (TreeNode3 child : node.getChildren())
			children.add(toJson(child));
		// Leaves also get a children entry, as an empty array.
		return object.add("children", children);
	}
}
