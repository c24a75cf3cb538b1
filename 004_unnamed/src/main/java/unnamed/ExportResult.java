package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExportResult {
	// PackExporter's outcomes: one result each, so that comparing against them tells them apart
	public static ExportResult SUCCESS = new ExportResult();
	/**
	 * Each constant has one report for its whole life. Messages added to it pile up across every
	 * export that returns it, until it is dismissed.
	 */
	public static ExportResult ERROR_DATA_CREATION_FAILED = new ExportResult();
	public static ExportResult ERROR_WRITING_TO_FILE_FAILED = new ExportResult();
	public static ExportResult ERROR_PACK_UNAVAILABLE = new ExportResult();
	public static ExportResult ERROR_INVALID_SOURCE = new ExportResult();
	public static ExportResult ERROR_CREATE_OUT_DIR = new ExportResult();
	public static ExportResult ERROR_AT_LEAST_ONE_MASK = new ExportResult();
	// made with the result: the exporters add their messages to it (FileExporter, ExportOperations.submit)
	public DispatchEvent report = new ReportLog();
	public ItemActionType type;
	public File file;
	public Object firstValue;
	public boolean secondValue;
	public Object thirdValue;
	public Object outcome;

	public File getFile() {
		return file;
	}

	public Object getFirstValue() {
		return firstValue;
	}

	public Object getOutcome() {
		return outcome;
	}

	public DispatchEvent getReport() {
		return report;
	}

	public boolean getSecondValue() {
		return secondValue;
	}

	public Object getThirdValue() {
		return thirdValue;
	}

	public ItemActionType getType() {
		return type;
	}

	public void setType(ItemActionType itemActionType) {
		this.type = itemActionType;
	}

	@Override
	public String toString() {
		// The type, then the report's items in brackets when there are any. Type X with items a
		// and b prints "X [a, b]"; a null type prints "null".
		return String.valueOf(type) + (report.getItems().isEmpty() ? "" : " " + report.getItems());
	}

	// the messages of an export, kept in order; shown as a plain list of lines
	public static class ReportLog implements DispatchEvent {
		private final List<String> items = new ArrayList<>();
		private int index;
		private String title = "";
		private String message = "";
		private String hint;
		private String detail;

		@Override
		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public int getIndex() {
			return index;
		}

		@Override
		public ItemKind getType() {
			return ItemKind.MESSAGE;
		}

		@Override
		public void setMessage(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}

		@Override
		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public JPanel getViewFor(ItemStyle style) {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			// The message heads the panel only when it is non-empty. The items follow, one label
			// each.
			if (message != null && !message.isEmpty())
				panel.add(new JLabel(message));
			for (String item : items)
				panel.add(new JLabel(item));
			return panel;
		}

		@Override
		public void refresh() {
		}

		@Override
		public AbstractButton getPrimaryButton() {
			// There is never a primary button, so callers must allow for null.
			return null;
		}

		@Override
		public List<String> getItems() {
			// The live list is returned, so changes made by a caller show in the log.
			return items;
		}

		@Override
		public void addItem(String item) {
			items.add(item);
		}

		@Override
		public void addItems(String[] items) {
			for (String item : items)
				addItem(item);
		}

		@Override
		public void removeItem(String item) {
			// Removes only the first equal item; duplicates after it stay.
			items.remove(item);
		}

		@Override
		public void removeItems(String[] items) {
			for (String item : items)
				removeItem(item);
		}

		@Override
		public void dismiss() {
			// Clears the items only; the title, message and index stay.
			items.clear();
		}

		@Override
		public void setHint(String hint, String detail) {
			this.hint = hint;
			this.detail = detail;
		}
	}
}
