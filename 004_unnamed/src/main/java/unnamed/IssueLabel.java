package unnamed;

import java.util.List;

public class IssueLabel {
	public String content;
	public CheckStatus checkStatus;

	public IssueLabel(CheckStatus checkStatus) {
		this.checkStatus = checkStatus;
	}

	public static Object countLabel(int n) {
		return null;
	}

	public static Object formatCount(int n) {
		return null;
	}

	public static Object formatGroup(String text) {
		return null;
	}

	public static Object formatLines(List<Integer> list) {
		return null;
	}

	public static Object groupLabel(String text) {
		return null;
	}

	public static Object listLabel(List<Integer> list) {
		return null;
	}

	public void setContent(String text) {
		this.content = text;
	}
}
