package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SectionedPanel extends JPanel
{
	protected JPanel headerPanel = new JPanel();
	protected JPanel bodyPanel = new JPanel();
	protected JPanel footerPanel = new JPanel();

	public static final byte HEADER_FLAG = 0x01;
	public static final byte BODY_FLAG = 0x02;
	public static final byte FOOTER_FLAG = 0x04;

	protected byte flags = 0;

	private static final String[] STRINGS;

	static
	{
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\r';
		int pos = -1;
		int key = 15;
		boolean lastSegment = false;
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask = switch (index % 7)
				{
					case 0 -> 47;
					case 1 -> 73;
					case 2 -> 46;
					case 3 -> 89;
					case 4 -> 41;
					case 5 -> 127;
					default -> 51;
				};
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastSegment)
			{
				break;
			}
			// switch to the second encoded segment
			data = "";
			length = data.length();
			chunkLength = '\u0006';
			pos = -1;
			key = 86;
			lastSegment = true;
		}
		STRINGS = decoded;
	}

	protected boolean hasFlag(byte value)
	{
		return (flags & value) != 0;
	}

	public SectionedPanel(byte flags)
	{
		this.flags = flags;

		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));
		String[] strings = STRINGS;
		setLayout(new MigLayout("", strings[6], strings[2]));

		this.layoutSections();
	}

	public void layoutSections()
	{
		if (hasFlag(HEADER_FLAG)) addHeader();
		if (hasFlag(BODY_FLAG)) addBody();
		if (hasFlag(FOOTER_FLAG)) addFooter();
	}

	protected void addHeader()
	{
		headerPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[7]));//header
		add(headerPanel, STRINGS[4]);
		afterHeaderAdded();
	}

	protected void afterHeaderAdded()
	{
		//NOP
	}

	protected void addBody()
	{
		bodyPanel.setLayout(new MigLayout("", STRINGS[6], STRINGS[5]));//body
		add(bodyPanel, STRINGS[3]);
		afterBodyAdded();
	}

	protected void afterBodyAdded()
	{
		//NOP
	}

	protected void addFooter()
	{
		footerPanel.setLayout(new MigLayout("", STRINGS[6], STRINGS[5]));//footer
		add(footerPanel, STRINGS[0]);
		afterFooterAdded();
	}

	protected void afterFooterAdded()
	{
		//NOP
	}
}
