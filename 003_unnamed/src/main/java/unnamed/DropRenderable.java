package unnamed;

import java.util.ArrayList;

// the drop target a content view's pointer is over, standing in the hover as an entry would
public class DropRenderable implements Renderable {
	private final ContentView owner;

	public DropRenderable(ContentView owner) {
		this.owner = owner;
	}

	public boolean isSelectable() {
		return false;
	}

	public ArrayList getChildren() {
		return new ArrayList();
	}

	public String describe() {
		return String.valueOf(owner.getSelection().dropTarget);
	}
}
