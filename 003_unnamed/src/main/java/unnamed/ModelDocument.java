package unnamed;

import java.awt.Color;

// a model element that is a whole document, shown in one colour
public interface ModelDocument {
	Color getColor();
}
