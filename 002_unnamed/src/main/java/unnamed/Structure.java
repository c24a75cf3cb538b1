package unnamed;

import java.util.ArrayList;
import java.util.List;

// the structure a shape was built into (the role of 001 ShapeGroup for 002 shapes): its detail rows stand for its parts'
public class Structure {
	private final List<Rectangle2> parts = new ArrayList<>();

	public void add(Rectangle2 part) {
		parts.add(part);
		// Adding a part also links the part back to this structure.
		part.setStructure(this);
	}

	public List<String> getDetailLines() {
		List<String> lines = new ArrayList<>();
		// Lines follow the order in which the parts were added.
		for (Rectangle2 part : parts)
			lines.addAll(part.getInfoLines());
		return lines;
	}
}
