package unnamed;

import javax.swing.Box;

class LayoutBox extends Box
{
	final ParentFrame             panel;
	private static final String[] strings;

	LayoutBox(final ParentFrame panel, final int axis)
	{
		super(axis);
		this.panel = panel;
	}

	@Override
	public void doLayout()
	{
		System.out.println(strings[1]);
		System.out.println(strings[2]);
		if (ParentFrame.getModel(this.panel).layoutPending)
		{
			ParentFrame.getModel(this.panel).layoutPending = false;
			ParentFrame.getModel(this.panel).beforeLayout();
			super.doLayout();
			ParentFrame.getModel(this.panel).afterLayout();
			this.panel.restoreState(ParentFrame.getModel(this.panel).savedState);
		}
		super.doLayout();
		ParentFrame.getModel(this.panel).layoutPending = false;
		System.out.println(strings[0]);
	}

	static
	{
		// decodes the string table
		final String[] decoded = new String[3];
		int count = 0;
		final String data = "";
		final int dataLength = data.length();
		char partLength = '\n';
		int pos = -1;
		while (true)
		{
			++pos;
			final char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do
			{
				final int mask;
				switch (index % 7)
				{
					case 0:
					{
						mask = 123;
						break;
					}
					case 1:
					{
						mask = 120;
						break;
					}
					case 2:
					{
						mask = 24;
						break;
					}
					case 3:
					{
						mask = 25;
						break;
					}
					case 4:
					{
						mask = 21;
						break;
					}
					case 5:
					{
						mask = 84;
						break;
					}
					default:
					{
						mask = 49;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (114 ^ mask));
				++index;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength)
			{
				partLength = data.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}
}
