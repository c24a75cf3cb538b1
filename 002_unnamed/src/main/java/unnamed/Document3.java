package unnamed;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Document3 extends DataSource2 {

	private final List<Document3> childPages = new ArrayList<>();
	private final List<BaseSolid> elements = new ArrayList<>();
	private Color color = Color.WHITE;

	public Color getFillColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void addChild(Document3 page) {
		childPages.add(page);
	}

	public void addElement(BaseSolid element) {
		elements.add(element);
	}

	public void forEachChildPage(Consumer<? super Document3> action) {
		childPages.forEach(action);
	}

	public void forEachSolid(Consumer<? super BaseSolid> action) {
		elements.forEach(action);
	}

	public void writeTo(FormatOptions options) throws IOException {
		DataOutputStream output = options.getOutput();
		output.writeUTF(getName());
		output.writeInt(getLevel());
		output.writeInt(color.getRGB());
		output.writeInt(childPages.size());
		output.writeInt(elements.size());
	}
}
