package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class OptionDialog extends JDialog 
		implements ActionListener, PropertyChangeListener, 
			KeyHandler, CheckFactory
{
	private static final String[] STRINGS;

	static {
		String[] strings = new String[6];
		int count = decode("", '\u0014', 122, strings, 0);
		decode("", '\u000b', 98, strings, count);
		STRINGS = strings;
	}
	
	public JOptionPane getOptionPane()
	{
		return optionPane;
	}

	protected JOptionPane optionPane;
	protected boolean confirmed = false;
	
	protected static final String defaultTitle = STRINGS[5];
	protected static final Messages[] options = new Messages[] {
			new Messages(STRINGS[5]),
			new Messages(STRINGS[4])
	};

	public boolean isConfirmed()
	{
		return confirmed;
	}

	public abstract boolean isInputValid();
	
    public OptionDialog(JFrame parent, Messages title) {
        super(parent, true);
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setResizable(false);
    	setTitle(title.toString());
    }
    
    public void initialize(Component comp)
    {
    	JPanel main = new JPanel();
    	populate(comp, main);
    	
    	Image dummyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    	Icon dummyIcon = new ImageIcon(dummyImage);
    	optionPane = new JOptionPane(main, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, dummyIcon, options, options[0]);
    	
        setContentPane(optionPane);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new DialogWindowListener(this));
        addComponentListener(new ProgressShownListener(this));

        optionPane.addPropertyChangeListener(this);

        if (getOwner() != null)
        	setLocationRelativeTo(getOwner());
    }
    
    protected abstract void populate(Component comp, JPanel panel);
    
    @Override
	public void actionPerformed(ActionEvent e) {
    	
	}
    
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        if (isVisible()
         && (e.getSource() == optionPane)
         && (    STRINGS[2].equals(prop)
              || STRINGS[3].equals(prop))) {
            if (optionPane.getValue() instanceof Messages
              && STRINGS[1].equals(((Messages)optionPane.getValue()).getKey())) {
            	confirmed = true;
            }
        	AppContext3.getInstance().unregister(this);
            setVisible(false);
        }
    }

	@Override
	public boolean handleKey(KeyEvent ke) {
		return isVisible();
	}
	
	@Override
	public void setVisible(boolean toShow) {
		String marker = Environment.getMarker();
		if (toShow) {
			AppContext3.getInstance().register(this);
			if (marker != null) {
				AppContext3.getInstance().unregister(this);
			}
		} else {
			AppContext3.getInstance().unregister(this);
		}
		
		super.setVisible(toShow);
	}

	@Override
	public Stream<CheckItem> getOptionKeys() {
		return Stream.of();
	}

	@Override
	public EditMode getState(CheckItem arg0, Object arg1) {
		return EditMode.UNKNOWN;
	}

	@Override
	public String getIdentifier() {
		return STRINGS[0];
	}

	/**
	 * Decodes a table of segments, each preceded by its length character,
	 * and stores them starting at the given index. Returns the next free index.
	 */
	private static int decode(String data, int length, int key, String[] out, int index) {
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 20;
						break;
					case 1:
						mask = 6;
						break;
					case 2:
						mask = 22;
						break;
					case 3:
						mask = 91;
						break;
					case 4:
						mask = 32;
						break;
					case 5:
						mask = 9;
						break;
					default:
						mask = 113;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			out[index++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return index;
			}
			length = data.charAt(pos++);
		}
	}
}
