package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

// reads the scene nodes a container keeps back into nodes of their kinds, by the type id each was written with
// (Item3.saveItem / writeTo in the binary form; a type line among the attribute lines in the text form)
public final class NodeReader {
	private static final Map<Integer, Supplier<Item3>> KINDS = new HashMap<>();

	static {
		KINDS.put(OrientedBoxShape.class.getName().hashCode(), () -> new OrientedBoxShape(EventBus.getInstance(), AppContext4.getInstance()));
		KINDS.put(Portfolio.class.getName().hashCode(), () -> new Portfolio(EventBus.getInstance(), AppContext4.getInstance()));
		KINDS.put(MultiPointItem.class.getName().hashCode(), () -> new MultiPointItem(EventBus.getInstance(), AppContext4.getInstance()));
		KINDS.put(Sphere3.TYPE_ID, () -> new Sphere3(EventBus.getInstance(), AppContext4.getInstance()));
		KINDS.put(ContainerNode.TYPE_ID, () -> new ContainerNode(EventBus.getInstance(), null));
		KINDS.put(PointCloudImport2.TYPE_ID, () -> new PointCloudImport2(EventBus.getInstance(), null));
	}

	private NodeReader() {
	}

	// a new node of the kind, attached to the project; null for a kind no reader knows
	private static Item3 create(int typeId, ProjectContext context) {
		Supplier<Item3> kind = KINDS.get(typeId);
		if (kind == null) {
			Log.logger.error("unknown node type " + typeId);
			return null;
		}
		Item3 item = kind.get();
		item.attach(item.getEventBus(), context);
		return item;
	}

	// the type line is the first whose trailing number is a known type id (GUESS: its key is a hidden string); the node
	// reads its attributes from all the lines
	public static Item3 fromLines(List<String> lines, ProjectContext context) {
		for (String line : lines) {
			int end = line.length();
			int start = end;
			while (start > 0 && Character.isDigit(line.charAt(start - 1))) {
				start--;
			}
			if (start > 0 && line.charAt(start - 1) == '-') {
				start--;
			}
			if (start == end || end - start > 11) {
				continue;
			}
			try {
				int typeId = Integer.parseInt(line.substring(start, end));
				if (KINDS.containsKey(typeId)) {
					Item3 item = create(typeId, context);
					item.parseAttributes(lines, null);
					return item;
				}
			} catch (NumberFormatException e) {
				// not a number after all: not the type line
			}
		}
		return null;
	}

	// the type id, then what the node's save wrote; the name, when given, replaces the one it was saved with
	public static Item3 read(DataInputStream in, ProjectContext context, String archiveName, String archiveVersion, String name)
			throws IOException {
		Item3 item = create(in.readInt(), context);
		if (item == null || !item.load(in, archiveName, archiveVersion)) {
			return null;
		}
		if (name != null) {
			item.setName(name, false);
		}
		return item;
	}
}
