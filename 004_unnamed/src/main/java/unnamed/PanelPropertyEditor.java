/*
 * Edits direction-valued properties with a panel-hosted manipulator instead of the base tool
 * panel. The protected constructor accepts only the two direction component types and keeps the
 * host panel, and the public constructor adds the panel configuration. createEditor reuses the
 * inherited value plumbing: it seeds the manipulator with the wrapped computed value and routes
 * its changes back through the inherited applyValue, which normalizes directions before writing.
 */
package unnamed;

import geometry.DoublePoint3;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PanelPropertyEditor extends PropertyEditor
{
	/**
	 * Filled once by the static block and read by index: 0 for the constructor's rejection
	 * message, 1 to 3 for the layout.
	 */
	private static final String[] strings;

	static
	{
		String[] decoded = new String[4];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char partLength = '@';
		int offset = -1;
		int key = 69;
		boolean lastBlob = false;

		// Each part is preceded by its length; a second blob follows the first one
		while (true)
		{
			offset++;
			decoded[count++] = decode(blob.substring(offset, offset + partLength), key);
			offset += partLength;

			if (offset < blobLength)
			{
				partLength = blob.charAt(offset);
				continue;
			}

			if (lastBlob)
				break;

			blob = "";
			blobLength = blob.length();
			partLength = 'D';
			offset = -1;
			key = 23;
			lastBlob = true;
		}

		strings = decoded;
	}

	private static final List<ComponentType> directionTypes = CollectionUtil.asList(new ComponentType[] { ComponentType.DIRECTION3, ComponentType.DIRECTION3_INVARIANT });

	protected JPanel panel = null;
	protected PanelConfig config;

	protected PanelPropertyEditor(PanelPropertySpec spec, JPanel panel)
	{
		super(spec);

		// Narrower than the base class check: only DIRECTION3 and DIRECTION3_INVARIANT pass here.
		if (!directionTypes.contains(spec.getType()))
			throw new IllegalArgumentException(strings[0]);

		this.panel = panel;
	}

	public PanelPropertyEditor(PanelPropertySpec spec, PanelConfig config, JPanel panel)
	{
		this(spec, panel);
		this.config = config;
	}

	// XOR-decodes one string part with the given key
	private static String decode(String part, int key)
	{
		char[] chars = part.toCharArray();
		int index = 0;

		do
		{
			int mask;

			switch (index % 7)
			{
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 126;
					break;
				case 4:
					mask = 30;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 70;
					break;
			}

			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);

		return new String(chars).intern();
	}

	@Override
	protected JComponent createEditor()
	{
		ManipulatorPanel component = new ManipulatorPanel(getDefaultValue(), true, true, context.getKind(), getEnableState(), panel);
		component.setLayout(new LayoutBuilder(strings[1], strings[2], strings[3]).build());
		component.setListener(config);
		component.setVectorMath(VectorMath.of(getProperty()));
		component.setTarget(wrapModel(computeValue()));
		// Stored in the inherited field so that the base class's editor-based methods act on this
		// manipulator.
		component.setChangeListener((Consumer<DoublePoint3>) this::applyValue);
		this.component = component;
		return this.component;
	}
}
