/*
 * Builds a one-row panel that shows a font's name, followed by the FontComboBox's fontName text
 * drawn in that font. The constructor reads FileUtils2.getValues() as flags. When the font name or
 * the flags are null, the panel holds no font and shows a horizontal separator instead. toString
 * gives the font family, or an empty string when there is no font.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

class FontPreviewPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	final FontComboBox spec;
	final Font font;
	final boolean noFont;
	private static final String separatorConstraint;
	
	// decode the string constant
	static
	{
		char[] chars = "".toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
				case 0: mask = 80; break;
				case 1: mask = 15; break;
				case 2: mask = 78; break;
				case 3: mask = 72; break;
				case 4: mask = 102; break;
				case 5: mask = 31; break;
				default: mask = 49; break;
			}
			chars[i] = (char) (chars[i] ^ (72 ^ mask));
			i++;
		} while (i < chars.length);
		separatorConstraint = new String(chars).intern();
	}
	
	FontPreviewPanel(FontComboBox spec, String fontName)
	{
		String[] flags = FileUtils2.getValues();
		this.spec = spec;
		if (fontName != null && flags != null)
		{
			// The size comes from the combo box's fontSize, so previews built from the same spec
			// share one size.
			font = new Font( fontName, Font.PLAIN, spec.fontSize);
			noFont = false;
		}
		else
		{
			noFont = true;
			font = null;
		}
		setOpaque(true);
		
		// The do/while body runs at most once: it leaves by return once the labels are added, or
		// by break to fall through to the separator layout.
		do
		{
			if (noFont)
				break;
			FlowLayout l = new FlowLayout(FlowLayout.LEFT);
			l.setVgap(0);
			setLayout(l);
			
			JLabel name = new JLabel(font.getName());
			add(name);
			
			// With no preview text, only the name label is shown and no separator is added.
			if (spec.fontName==null)
				return;
			StringBuilder b = new StringBuilder();
			// without flags the first character is read before the length check
			for(int i=0; (flags==null && i==0) || i<spec.fontName.length();)
			{
				char ch = spec.fontName.charAt(i);
				// Characters the font cannot draw are dropped, so the text "aé" in a font lacking
				// é previews as "a".
				if (font.canDisplay(ch))
					b.append(ch);
				i++;
			}
			JLabel preview = new JLabel(b.toString());
			preview.setFont(font);
			add(preview);
			if (flags!=null)
				return;
			break;
		}while(true);
		
		setLayout(new BorderLayout());
		add(new JSeparator(JSeparator.HORIZONTAL), separatorConstraint);
	}
	
	/**
	 * Reports the family rather than the face name shown in the label, and an empty string when
	 * the panel has no font.
	 */
	@Override
	public String toString()
	{
		if (font!=null)
			return font.getFamily();
		else
			return "";
	}
}
