package unnamed;

import java.awt.BorderLayout;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

// a titled section of a message: the category, then the groups of numbered items it holds
public class SectionLabel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextArea content = new JTextArea();

	public SectionLabel(Category2 type) {
		super(new BorderLayout());
		// String.valueOf prints "null" for a null category instead of failing.
		setBorder(BorderFactory.createTitledBorder(String.valueOf(type)));
		content.setEditable(false);
		content.setLineWrap(true);
		content.setWrapStyleWord(true);
		// Transparent, so the panel's background shows behind the text.
		content.setOpaque(false);
		add(content, BorderLayout.CENTER);
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public static String formatCount(int count) {
		return String.valueOf(count);
	}

	public static String formatName(String group) {
		return group;
	}

	public static String formatIds(List<Integer> numbers) {
		// For example, [1, 2, 3] gives "1, 2, 3"; an empty list gives an empty string.
		return numbers.stream().map(String::valueOf).collect(Collectors.joining(", "));
	}

	public static String countText(int count) {
		// Count 3 gives "(3)" followed by a newline.
		return "(" + count + ")\n";
	}

	public static String groupText(String group) {
		return group + ": ";
	}

	public static String numbersText(List<Integer> numbers) {
		return formatIds(numbers) + "\n";
	}
}
