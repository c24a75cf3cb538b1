/*
 * Swing card that shows a notification with a bold title, a wrapping message area, a close button
 * and an action button, and fills the NotificationItem contract. The constructor builds these
 * components with MigLayout constraints from a static string table. It also wires the close button
 * to a listener that the Backend creates for this panel. Title and message setters end in
 * refreshLayout, which revalidates the text and asks the Backend to refresh. configureFor styles
 * the close button for hover or list display before returning the panel.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ActionMessagePanel
    extends JPanel
    implements NotificationItem
{
    private static final long        serialVersionUID     = -6785104035489165107L;

    /**
     * Host given to the constructor; it creates the close listener, is refreshed after each text
     * change and is told to detach this panel in notifyHost.
     */
    private Backend                  backend;
    /**
     * Position assigned by the host through setIndex; stays -1 until that happens.
     */
    private int                      index                = -1;
    private JLabel                   titleLabel;
    private JTextArea                messageArea;
    /**
     * Kind reported by getAction; set once in the static block to MESSAGEWITHACTION.
     */
    private static final ItemKind          action;

    private JButton                  actionButton;
    /**
     * Set to this panel in the constructor; configureFor returns it.
     */
    private ActionMessagePanel       rootPanel;
    private JButton                  closeButton;
    /**
     * The constructor seeds this list with two entries from the string table before callers add
     * more.
     */
    private List<String>             items                = new ArrayList<String>();
    private JPanel                   contentPanel;

    /**
     * Layout constraints, font name, texts and resource paths used by the constructor and
     * configureFor, filled by the static block below.
     */
    private static final String[] stringTable;

    // Decodes the class's string table
    static
    {
        // Room for 19 entries; count advances by one for each decoded chunk.
        String[] decoded = new String[19];
        int count = 0;

        String pool = "";
        int poolLength = pool.length();
        // Length of the first chunk; each later length is the character that follows the previous
        // chunk in the pool.
        char partLength = '#';
        int pos = -1;
        int key = 33;
        boolean lastPool = false;

        while (true) {
            pos++;
            // pos points at the length character, so the increment above skips it and the chunk
            // starts right after it.
            char[] chars = pool.substring(pos, pos + partLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 26;
                    break;
                }
                // Each character is XORed with the key combined with one of seven masks picked by
                // its position mod 7, so the mask pattern repeats every seven characters.
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);

            decoded[count++] = new String(chars).intern();
            pos += partLength;

            // While the pool has data left, the character at pos gives the next chunk's length and
            // the loop continues.
            if (pos < poolLength) {
                partLength = pool.charAt(pos);
                continue;
            }
            if (lastPool) {
                break;
            }
            // When the first pool is used up the loop switches once to a second pool with its own
            // first length and key; lastPool makes the loop stop after that pool.
            pool = "";
            poolLength = pool.length();
            partLength = '\u001d';
            pos = -1;
            key = 36;
            lastPool = true;
        }

        stringTable = decoded;
        action = ItemKind.MESSAGEWITHACTION;
    }

    public ActionMessagePanel( Backend reference )
    {
        super();
        setBorder( new BevelBorder( BevelBorder.RAISED, null, null, null, null ) );

        backend = reference;
        rootPanel = this;
        this.items.add( stringTable[6] );
        this.items.add( stringTable[10] );

        setLayout( new MigLayout( "", stringTable[14], stringTable[5] ) );

        contentPanel = new JPanel();
        contentPanel.setBorder( new EtchedBorder( EtchedBorder.LOWERED, null, null ) );
        contentPanel.setOpaque( false );
        add( contentPanel, stringTable[7] );
        contentPanel.setLayout( new MigLayout( stringTable[15], stringTable[4], stringTable[9] ) );

        titleLabel = new JLabel( stringTable[2] );
        titleLabel.setFont( new Font( stringTable[1], Font.BOLD, 11 ) );
        contentPanel.add( titleLabel, stringTable[12] );

        closeButton = new JButton(( "" ) );
        add( closeButton, stringTable[18] );
        // The Backend builds the close behaviour and receives this panel, so it can tell which
        // card was closed.
        closeButton.addActionListener( backend.createListener( this ) );

        messageArea = new JTextArea();
        // Width floor of 150; the height comes from the panel's current size, which is still 0
        // here because the panel has not been sized yet.
        messageArea.setMinimumSize( new Dimension( 150, (int) rootPanel.getSize().getHeight() ) );
        messageArea.setWrapStyleWord( true );
        messageArea.setLineWrap( true );
        messageArea.setText ( stringTable[16] );
        messageArea.setOpaque( false );
        add( messageArea, stringTable[17] );

        actionButton = new JButton( ( "" ) );
        // This listener does nothing; handlers that react to the button are attached through
        // addActionListener.
        actionButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ev )
            {

            }
        } );

        // Both icons are loaded as class-path resources relative to this class.
        actionButton.setIcon( new ImageIcon( ActionMessagePanel.class.getResource( stringTable[11] ) ) );
        actionButton.setSelectedIcon( new ImageIcon( ActionMessagePanel.class.getResource( stringTable[13] ) ) );
        add( actionButton, stringTable[3] );

        if ( RuntimeOptions.isFlagSet() ) {
            SessionState.update( "" );
        }

    }

    @Override
    public void setIndex( int value )
    {
        index = value;
    }

    @Override
    public int getIndex()
    {
        // Any negative stored index is reported as -1, so callers only need to test for -1.
        if ( index < 0 )
            return -1;

        return index;
    }

    @Override
    public ItemKind getAction()
    {
        return action;
    }

    /**
     * Update the message item with a new string.
     */
    @Override
    public void setMessage( String value )
    {
        messageArea.setText( value );
        refreshLayout();
    }

    /**
     * Update the message item with a new title.
     */
    @Override
    public void setTitle( String value )
    {
        // The title is shortened by TextUtils.abbreviateMiddle with a limit of 25 and shown in
        // upper case; getTitle returns this changed text, not the value passed in.
        String abbreviate = TextUtils.abbreviateMiddle( value, 25 );
        titleLabel.setText( abbreviate.toUpperCase() );
        refreshLayout();
    }

    @Override
    public String getTitle()
    {
        return titleLabel.getText();
    }

    /**
     * Adds a listener to the action button; events are passed on with this
     * panel as their source.
     */
    public void addActionListener( final ActionListener listener )
    {
        // The wrapper sets this panel as the event source before forwarding, so listeners see the
        // card and not the button; each call adds another wrapper, so adding one listener twice
        // runs it twice.
        ActionListener dontAddYet = new ActionListener()
        {
            public void actionPerformed( ActionEvent ev )
            {
                ev.setSource( ActionMessagePanel.this );
                listener.actionPerformed( ev );
            }
        };
        actionButton.addActionListener( dontAddYet );
    }

    /**
     * Prepare the card to display in the requested mode.
     */
    @Override
    public JPanel configureFor( ViewMode2 mode )
    {
        // In the hover case a null marker makes the code fall through to the list styling after
        // the switch.
        String marker = SessionState.current();
        // HOVER clears the close button's text and icon; LIST skips straight to the code after the
        // switch, which sets a 16-pixel close icon; any other mode returns the panel without
        // changing the button.
        switch ( mode )
        {
        case HOVER:
        {
            getCloseButton().setText( ( "" ) );
            getCloseButton().setIcon( null );
            // Without a marker the hover view also gets the list's close icon
            if ( marker == null )
                break;
            getPreferredSize();
            return rootPanel;
        }
        case LIST:
        {
            break;
        }
        default:
        {
            getPreferredSize();
            return rootPanel;
        }
        }

        getCloseButton().setText( ( "" ) );
        getCloseButton().setIcon( IconLoader.load( stringTable[0], stringTable[8], 16 ) );
        getPreferredSize();
        return rootPanel;
    }

    @Override
    public void refreshLayout()
    {
        // Revalidate before repaint so the wrapped text is laid out again; the backend refresh
        // lets the host react to the new size.
        messageArea.revalidate();
        messageArea.repaint();
        backend.refresh();
        repaint();
    }

    @Override
    public AbstractButton getCloseButton()
    {
        return closeButton;
    }

    /**
     * Get the main button.
     */
    public AbstractButton getActionButton()
    {
        return actionButton;
    }

    /**
     * Update the tooltip for the action button.
     */
    public void setActionTooltip ( String value )
    {
        actionButton.setToolTipText( value );
    }

    /**
     * Specify the text used by the main button.
     */
    public void setActionText( String text )
    {
        actionButton.setText( text );
    }

    /**
     * Update the action button's text and icon.
     */
    public void setActionContent( String value, Icon icon )
    {
        actionButton.setText( value );
        actionButton.setIcon( icon );
    }

    @Override
    public List<String> getItems()
    {
        // Returns the live list, so changes the caller makes show up in this panel's items.
        return items;
    }

    @Override
    public void addItem( String item )
    {
        // Duplicates are kept; removeItem, through List.remove(Object), drops only the first equal
        // entry.
        items.add( item );
    }

    @Override
    public void addItems( String[] items )
    {
        String marker = SessionState.current();
        // Without a marker the first entry is taken before the bounds check
        boolean first = marker == null;
        for ( int i = 0; first || i < items.length; i++ )
        {
            first = false;
            this.items.add( items[i] );
        }
    }

    @Override
    public void removeItem( String item )
    {
        items.remove( item );
    }

    @Override
    public void removeItems( String[] items )
    {
        String marker = SessionState.current();
        // Without a marker the first entry is taken before the bounds check
        boolean first = marker == null;
        for ( int i = 0; first || i < items.length; i++ )
        {
            first = false;
            this.items.remove( items[i] );
        }
    }

    @Override
    public void doLayout()
    {
        super.doLayout();

        // Stores the computed size as the fixed preferred size after each layout pass, so later
        // getPreferredSize calls return that stored value.
        setPreferredSize(getPreferredSize());
    }

    @Override
    public void notifyHost()
    {
        backend.detach( this );
    }

    @Override
    @Nullable
    public MultiValueStore getDetails()
    {
        // There is no detail store; callers get null and must handle it.
        return null;
    }

    /**
     * The arguments are ignored, so getDetails still returns null afterwards.
     */
    @Override
    public void setDetails( String summary, String value )
    {

    }
}
