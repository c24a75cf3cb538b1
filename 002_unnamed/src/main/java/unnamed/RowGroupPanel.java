package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.shortcut.KeyCombo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Titled panel holding one {@link OptionGroupPanel} per option.
 */
public class RowGroupPanel extends JPanel {

	private static final long serialVersionUID = -7592507716837883231L;

	@NonNull
	private final List<OptionGroupPanel> rows;
	@NonNull
	private final List<KeyCombo> options;

	@Nullable
	private final Runnable onChange;

	/**
	 * Constructs a new container with one row per option.
	 *
	 * @param options  - keys to which the rows are bound
	 * @param title    - title of the border
	 * @param onChange - action run when a row changes, before the pairs are matched again
	 */
	public RowGroupPanel(@NonNull List<KeyCombo> options, @NonNull String title, @Nullable Runnable onChange) {
		super(new MigLayout(RowGroupPanel.strings[4], RowGroupPanel.strings[3], RowGroupPanel.strings[1]));

		this.rows = new ArrayList<>();
		this.options = Objects.requireNonNull(options);
		this.onChange = () -> {
			if (onChange != null) {
				onChange.run();
			}
			refresh();
		};

		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), title));
		buildRows();
	}

	protected final void buildRows() {
		for (final KeyCombo option : this.options) {
			setLayout(new MigLayout(RowGroupPanel.strings[5], RowGroupPanel.strings[0], RowGroupPanel.strings[2]));
			add(createRow(option));
		}
	}

	private JPanel createRow(@NonNull KeyCombo category) {
		final OptionGroupPanel panel = new OptionGroupPanel(category, this.onChange);
		this.rows.add(panel);
		return panel;
	}

	/**
	 * Matches the pairs of rows again.
	 */
	public void refresh() {
		matchPairs();
	}

	/**
	 * Clears the highlight of all rows, then highlights every pair of rows in the same state.
	 *
	 * @return the number of matching pairs found
	 */
	public int matchPairs() {
		
		int count = 0;
		List<OptionRowPanel> secondRows = new ArrayList<>();

		for (OptionGroupPanel row : this.rows) {
			secondRows.addAll(row.getRows());
		}

		for (OptionRowPanel t : secondRows) {
			t.setHighlighted(false);
		}

		for (int i = 0; i < secondRows.size(); i++) {
			OptionRowPanel t = secondRows.get(i);
			for (int k = i + 1; k < secondRows.size(); k++) {
				OptionRowPanel f = secondRows.get(k);
				
				final boolean sameState = t.sameState(f);
				if (sameState) {
					t.setHighlighted(true);
					f.setHighlighted(true);
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Asks every row to load; stops at the first row that fails.
	 * @return true if all rows succeeded.
	 */
	public boolean allReady() {

		for (final OptionGroupPanel panel : this.rows) {
			if (!panel.loadAll()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Asks every row to save; stops at the first row that fails.
	 * @return true if all rows succeeded.
	 */
	public boolean allValid() {
		
		for (final OptionGroupPanel panel : this.rows) {
			if (!panel.saveAll()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Imports the value into the first row whose model has the given category.
	 *
	 * @param loader - the category of the row to update
	 * @param serviceDescription - the new value
	 * @return the result of the row's import, or {@code false} if no row matches
	 */
	public boolean setValueFor(Category loader, String serviceDescription) {

		for (OptionGroupPanel panel : this.rows) {

			if (panel.getModel().getCategory() == loader) {
				return panel.importFrom(serviceDescription);
			}
		}

		return false;
	}

	private static final String[] strings;

	// Decodes the string table from two packed strings of length-prefixed, XOR-encoded chunks.
	static {
		final String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 12;
		int key = 14;
		boolean lastPacked = false;
		int position = -1;
		while (true) {
			position++;
			final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 101;
						break;
					case 1:
						mask = 44;
						break;
					case 2:
						mask = 35;
						break;
					case 3:
						mask = 121;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 4;
						break;
					default:
						mask = 22;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPacked) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 6;
			key = 86;
			lastPacked = true;
			position = -1;
		}
		strings = decoded;
	}
}
