package unnamed;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class IssueLabel extends JLabel {
	public String content;
	public CheckStatus checkStatus;

	public IssueLabel(CheckStatus checkStatus) {
		this.checkStatus = checkStatus;
		// The border title is the status's enum name.
		setBorder(BorderFactory.createTitledBorder(checkStatus.name()));
	}

	/**
	 * The *Label helpers end with the system line separator for plain text; the format* helpers
	 * end with <br> for HTML.
	 */
	public static String countLabel(int n) {
		return n + System.lineSeparator();
	}

	public static String formatCount(int n) {
		return n + "<br>";
	}

	public static String formatGroup(String text) {
		return "<b>" + text + "</b><br>";
	}

	public static String formatLines(List<Integer> list) {
		// Two non-breaking spaces indent the numbers under their group; for example, [3, 7] gives
		// "&nbsp;&nbsp;3, 7<br>".
		return "&nbsp;&nbsp;" + joinLines(list) + "<br>";
	}

	public static String groupLabel(String text) {
		return text + System.lineSeparator();
	}

	public static String listLabel(List<Integer> list) {
		return joinLines(list) + System.lineSeparator();
	}

	private static String joinLines(List<Integer> list) {
		return list.stream().map(String::valueOf).collect(Collectors.joining(", "));
	}

	public void setContent(String text) {
		this.content = text;
		// Wrapped in html so that the <b> and <br> from the format helpers render; content keeps
		// the unwrapped text.
		setText("<html>" + text + "</html>");
	}
}
