package unnamed;

import java.awt.Insets;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Three spinners for x, y and z with an optional link toggle; every spinner change sends the
 * current point to each listener.
 */
public class Vector3Panel2 extends JPanel
{

	private static final long serialVersionUID = 1L;

	/**
	 * Each spinner gets its own model, which starts at 0, is unbounded both ways and steps by step
	 * (0.5).
	 */
	private SpinnerNumberModel createModel()
	{
		final SpinnerNumberModel model = new SpinnerNumberModel(0.f, null, null, step);

		model.addChangeListener(Vector3Panel2.this::onChange);

		return model;
	}

	private String title = "";

	private EmptyBorder indentBorder = new EmptyBorder(0, 5, 0, 0);
	private TitledBorder titledBorder;

	private JSpinner xSpinner;
	private JSpinner ySpinner;
	private JSpinner zSpinner;
	private JToggleButton linkToggle;

	private JPanel spinnerPanel;

	/**
	 * Copy-on-write, so a listener may add or remove listeners while being notified; notification
	 * iterates over a snapshot.
	 */
	private final List<Consumer<geometry.Point32>> listeners;
	private static final String[] STRINGS;
	private static float step = 0.5f;

	// Decodes the string table used by this class
	static
	{
		// Fills STRINGS with 19 entries that the constructor reads by index for layout
		// constraints, the tooltip and icon resource names.
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u001b';
		int pos = -1;
		int key = 76;
		boolean lastPart = false;
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
					case 0:
						mask = 32;
						break;
					case 1:
						mask = 69;
						break;
					case 2:
						mask = 82;
						break;
					case 3:
						mask = 123;
						break;
					case 4:
						mask = 123;
						break;
					case 5:
						mask = 53;
						break;
					default:
						mask = 77;
						break;
				}
				// Each character is XORed with the key combined with a mask that repeats every
				// seven positions.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			}
			while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character after a chunk gives the next chunk's length. A second pass with its
			// own data and key runs before the loop ends.
			if ((pos += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '(';
			pos = -1;
			key = 11;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	public Vector3Panel2(String title)
	{
		this(title, true);
	}

	public Vector3Panel2(String title, boolean addLink)
	{
		String s = UiStyles.getCurrentKey();

		final String[] bindings = STRINGS;
		titledBorder = new TitledBorder(null, bindings[7], TitledBorder.LEADING, TitledBorder.TOP, null, null);
		listeners = new CopyOnWriteArrayList<>();

		setTitle(title);

		setLayout(new MigLayout(bindings[2], bindings[5], ""));

		// Create the center box
		{
			spinnerPanel = new JPanel();
			spinnerPanel.setLayout(new MigLayout(bindings[14], bindings[10], bindings[15]));
			add(spinnerPanel, bindings[12]);

			JLabel xLabel = new JLabel("");

			spinnerPanel.add(xLabel, bindings[17]);
			xLabel.setBorder(new CompoundBorder(xLabel.getBorder(), indentBorder));

			xSpinner = new JSpinner();
			spinnerPanel.add(xSpinner, bindings[4]);
			xSpinner.setModel(createModel());

			JLabel yLabel = new JLabel("");
			yLabel.setBorder(new CompoundBorder(yLabel.getBorder(), indentBorder));
			spinnerPanel.add(yLabel, bindings[0]);

			ySpinner = new JSpinner();
			spinnerPanel.add(ySpinner, bindings[1]);
			ySpinner.setModel(createModel());

			JLabel zLabel = new JLabel("");
			zLabel.setBorder(new CompoundBorder(zLabel.getBorder(), indentBorder));
			spinnerPanel.add(zLabel, bindings[6]);

			zSpinner = new JSpinner();
			spinnerPanel.add(zSpinner, bindings[3]);
			zSpinner.setModel(createModel());

			linkToggle = new JToggleButton("");

			// Without addLink the toggle is created but never added, so it is not shown and gets
			// no tooltip or icons.
			if (addLink)
			{
				linkToggle.setToolTipText(bindings[9]);
				int size = 16;
				// The three icons share one path prefix and are scaled to 16 pixels.
				URL link = ResourceLocator.getResource(bindings[18] + bindings[13]);
				linkToggle.setIcon(Drawing.scaleIcon(link, size));

				link = ResourceLocator.getResource(bindings[18] + bindings[11]);
				linkToggle.setSelectedIcon(Drawing.scaleIcon(link, size));

				link = ResourceLocator.getResource(bindings[18] + bindings[8]);
				linkToggle.setRolloverIcon(Drawing.scaleIcon(link, size));
				linkToggle.setMargin(new Insets(-2, 0, -2, 0));
				spinnerPanel.add(linkToggle, bindings[16]);
			}
		}

		if (s == null)
		{
			Settings4.update("");
		}
	}

	public boolean addListener(Consumer<geometry.Point32> broadcaster)
	{
		return listeners.add(broadcaster);
	}

	/**
	 * Removal matches by equals, so pass the instance that was added; a second evaluation of the
	 * same method reference need not equal it.
	 */
	public boolean removeListener(Consumer<geometry.Point32> broadcaster)
	{
		return listeners.remove(broadcaster);
	}

	private void onChange(ChangeEvent target)
	{
		String s = UiStyles.getCurrentKey();

		Iterator<Consumer<geometry.Point32>> it = listeners.iterator();
		if (s == null)
		{
			it.next().accept(getValue());
		}
		while (it.hasNext())
		{
			it.next().accept(getValue());
		}
	}

	private void setTitle(String title)
	{
		String s = UiStyles.getCurrentKey();

		// A null title is handled as an empty one.
		this.title = title == null ? "" : title;

		if (this.title.equals(""))
		{
			this.title = "";
			setBorder(null);
			if (s == null)
			{
				titledBorder.setTitle(this.title);
				setBorder(titledBorder);
			}
		}
		else
		{
			titledBorder.setTitle(this.title);
			setBorder(titledBorder);
		}

		revalidate();
	}

	private float readSpinner(JSpinner spinner)
	{
		// A spinner not yet created reads as 0, so getValue works before all three spinners exist.
		if (spinner == null)
		{
			return 0;
		}
		return ((Number) spinner.getValue()).floatValue();
	}

	public geometry.Point32 getValue()
	{
		// Returns a new point on each call, so receivers may keep or change it.
		return new geometry.Point32(readSpinner(xSpinner), readSpinner(ySpinner), readSpinner(zSpinner));
	}

	public void setValue(geometry.Point32 val)
	{
		// Null sets the origin. The axes are set one at a time, so listeners hear up to three
		// changes, the earlier ones with a partly updated point.
		if (val == null)
		{
			val = new geometry.Point32(0.0, 0.0, 0.0);
		}

		xSpinner.setValue(val.getX());
		ySpinner.setValue(val.getY());
		zSpinner.setValue(val.getZ());
	}

}
