package unnamed;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

final class EdgeWrapDragHandler extends MouseAdapter implements MouseMotionListener
{
    /**
     * The margin from the left and right of the drag bounds that must be entered before the pointer jumps to the
     * opposite side.
     */
    private static final int edgeMargin = 30;
    private static final CursorSpec emptyCursorSpec;
    private static final String[] strings;

    static
    {
        final String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u001e';
        int offset = -1;
        int key = 104;
        boolean lastBlock = false;

        // Each chunk is prefixed by its length; the second block uses another key.
        while( true )
        {
            offset++;
            final char[] chars = packed.substring( offset, offset + chunkLength ).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                switch( index % 7 )
                {
                    case 0 : mask = 87; break;
                    case 1 : mask = 19; break;
                    case 2 : mask = 81; break;
                    case 3 : mask = 87; break;
                    case 4 : mask = 123; break;
                    case 5 : mask = 118; break;
                    default: mask = 97; break;
                }
                chars[index] = (char)( chars[index] ^ ( key ^ mask ) );
                index++;
            }
            while( index < chars.length );

            decoded[count++] = new String( chars ).intern();
            offset += chunkLength;
            if( offset < packedLength )
            {
                chunkLength = packed.charAt( offset );
                continue;
            }

            if( lastBlock )
            {
                break;
            }

            packed = "";
            packedLength = "".length();
            chunkLength = '\u0007';
            offset = -1;
            key = 88;
            lastBlock = true;
        }

        strings = decoded;
        emptyCursorSpec = new CursorSpec( null, new Point(), "" );
    }

    /**
     * Key handler handed to the application when a drag starts.
     */
    KeyHandler dragListener = new NoOpKeyFilter( this );

    @Deprecated
    boolean armed;
    private Robot robot;
    private CursorSpec defaultCursor;
    private CursorSpec leftCursor;
    private CursorSpec rightCursor;
    private int lastX;
    private final JComponent component;
    private final ComponentHolder editor;

    EdgeWrapDragHandler( ComponentHolder editor, final JComponent component )
    {
        this.editor = editor;
        this.component = component;

        try
        {
            robot = new Robot();
        }
        catch( AWTException e )
        {
            Log.logger.error( strings[0] );
            Log.logger.error( Log.stackTrace( e ) );
            robot = null;
        }

        rightCursor = leftCursor = defaultCursor = emptyCursorSpec;
        Application.findInstance().ifPresent( ( e ) ->
        {
            final CursorSet mode = e.getMode();
            defaultCursor = mode.getCursorSpec( strings[2] );
            leftCursor = e.getMode().getCursorSpec( strings[3] );
            rightCursor = e.getMode().getCursorSpec( strings[1] );
        } );

        if( this.component != null )
        {
            this.component.setCursor( defaultCursor.getCursor() );
        }
    }

    @Override
    public void mouseReleased( MouseEvent e )
    {
        final Component glassPane = Application.getInstance().getFrame().getGlassPane();
        glassPane.setVisible( false );
        armed = false;
        setCursorSpec( null );
        editor.getParent().dispatchEvent( e );
    }

    @Override
    public void mousePressed( MouseEvent e )
    {
        if( Application.getInstance().getFrame().getFocusOwner() != editor.getEditor() )
        {
            editor.getEditor().requestFocus();
        }

        final Component glassPane = Application.getInstance().getFrame().getGlassPane();
        glassPane.setVisible( true );

        final Rectangle bounds = getDragBounds();
        lastX = e.getXOnScreen() - bounds.x;
        setCursorSpec( defaultCursor );

        Application.findInstance().ifPresent( e2 -> e2.setKeyHandler( dragListener ) );
    }

    /**
     * Computes the on-screen bounds that restrict the drag operation. When the editor sits inside an
     * {@link EditorPanel} that has a parent, these are the size of that parent's parent at the panel's on-screen
     * location; otherwise they are the bounds of the screen showing the component's window.
     *
     * @return The drag bounds, or <code>null</code> if the component has no window.
     */
    Rectangle getDragBounds()
    {
        final Container editorContainer = findEditorContainer();
        if( editorContainer == null || editorContainer.getParent() == null )
        {
            final Window windowAncestor = SwingUtilities.getWindowAncestor( component );
            if( windowAncestor == null )
            {
                return null;
            }

            return windowAncestor.getGraphicsConfiguration().getDevice().getDefaultConfiguration().getBounds();
        }

        final Rectangle parentBounds = editorContainer.getParent().getParent().getBounds();

        // Return the dimensions with the on-screen location to make the bounds absolute.
        parentBounds.setLocation( editorContainer.getLocationOnScreen() );
        return parentBounds;
    }

    Container findEditorContainer()
    {
        final boolean importDialog = EditorFactory.getFlags() != null;
        Container editorContainer = editor.getParent();
        if( !importDialog )
        {
            editorContainer = editorContainer.getParent();
        }

        // Walk up to the enclosing editor panel, or null when there is none.
        while( editorContainer != null && !( editorContainer instanceof EditorPanel ) )
        {
            editorContainer = editorContainer.getParent();
        }

        return editorContainer;
    }

    @Override
    public void mouseDragged( final MouseEvent e )
    {
        final boolean forcePathB = EditorFactory.getFlags() != null;
        if( Application.getInstance().getFrame().getFocusOwner() != editor.getEditor() )
        {
            // Do not handle jumpy cursor if the editor is not focused.
            return;
        }

        final Rectangle parentBounds = getDragBounds();

        final Rectangle bounds = component.getBounds();
        bounds.setLocation( component.getLocationOnScreen() );
        bounds.grow( 5, 5 );
        final Point p = e.getLocationOnScreen();
        final int deltaX = p.x - parentBounds.x - lastX;
        lastX += deltaX;

        if( !armed && bounds.contains( p ) )
        {
            return;
        }

        adjust:
        {
            if( e.isShiftDown() )
            {
                editor.adjustValue( deltaX * 10.0 );
                if( forcePathB )
                {
                    break adjust;
                }
            }

            if( !e.isControlDown() )
            {
                editor.adjustValue( deltaX );
                if( !forcePathB )
                {
                    editor.adjustValue( deltaX / 10.0 );
                }
            }
            else
            {
                editor.adjustValue( deltaX / 10.0 );
            }
        }

        final int max = Math.max( parentBounds.width - edgeMargin, (int)bounds.getMaxX() );
        final int min = Math.min( edgeMargin, (int)bounds.getMinX() );
        if( lastX > max && deltaX > 0 )
        {
            //noinspection SuspiciousNameCombination
            robot.mouseMove( parentBounds.x + min, e.getYOnScreen() );
            lastX = min;
            setCursorSpec( defaultCursor );
            if( forcePathB )
            {
                super.mouseDragged( e );
                return;
            }
        }

        if( lastX < min && deltaX < 0 )
        {
            //noinspection SuspiciousNameCombination
            robot.mouseMove( parentBounds.x + max, e.getYOnScreen() );
            lastX = max;
            if( forcePathB )
            {
                super.mouseDragged( e );
                return;
            }
        }

        if( lastX > ( max - min ) && deltaX > 0 )
        {
            setCursorSpec( leftCursor );
            if( forcePathB )
            {
                super.mouseDragged( e );
                return;
            }
        }

        if( lastX < min * 2.0 && deltaX < 0 )
        {
            setCursorSpec( rightCursor );
            if( forcePathB )
            {
                super.mouseDragged( e );
                return;
            }
        }

        if( deltaX != 0 )
        {
            setCursorSpec( defaultCursor );
        }

        super.mouseDragged( e );
    }

    private void setCursorSpec( CursorSpec defaultCursor )
    {
        final Container editorContainer = findEditorContainer();
        final Component glassPane = Application.getInstance().getFrame().getGlassPane();
        final Cursor cursor = defaultCursor != null ? defaultCursor.getCursor() : null;

        if( editorContainer != null )
        {
            editorContainer.setCursor( cursor );
        }

        if( glassPane != null )
        {
            glassPane.setCursor( cursor );
        }
    }
}
