/*
 * Exposes a plan as a node in a tree and menu model, and most of the inherited hooks are inert
 * defaults. buildTree wraps this node, asks the plan to visit each of its plan nodes, and appends
 * each child's subtree. getProperty maps several entries of the static key table to the title or
 * the description. The static initializer fills that table before any instance exists. getChildren
 * offers the plan's menu items only to tree-table menu panels.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class PlanNode
    extends PlanNodeBase
    implements TreeElement
{
    //region Инициализация
    private Campaign plan;
    private String title;
    /**
     * Eight entries, filled once by the static initializer; getProperty reads indexes 0, 2, 3 and
     * 7.
     */
    private static final String[] keys;
    //endregion

    //region Доступ
    public Campaign getPlan() { return plan; }
    //endregion

    //region Конструирование
    public PlanNode( final String title, @NonNull final Campaign plan )
    {
        this.plan = plan;
        this.title = title;
    }
    //endregion

    @Override
    public TreeNode3 buildTree( final boolean count )
    {
        // collect(false) turns the wrapped node into the root TreeNode3 that the children are
        // attached to.
        final var wrapper = new ItemWrapper2( null, this );
        final TreeNode3 result = wrapper.collect( false );
        // The visitor returns true after every child, and each child builds with count false, so
        // only the outermost caller can trigger counting.
        plan.forEachPlanNode( child -> {
            result.addChild ( child.buildTree( false ) );
            return true;
        } );
        // Counting runs after all subtrees are attached, so the count covers the whole tree.
        if ( count ) result.countNodes();
        return result;
    }

    @Override public String getSubtitle()
    {
        return null;
    }

    @Override public boolean applyOption( final String name, final boolean apply )
    {
        return false;
    }

    @Override public boolean isModified()
    {
        return false;
    }

    @Override public boolean applyState( final boolean apply, final boolean loading )
    {
        return false;
    }

    @Override public String getIconName()
    {
        return null;
    }

    @Override public String getTitle()
    {
        return title;
    }

    @Override public long getSize()
    {
        return 0;
    }

    @Override protected PropertyFile getPropertyFile()
    {
        return null;
    }

    @Override protected BrowserLauncher getLauncher()
    {
        return null;
    }

    @Override public boolean isLocked()
    {
        return false;
    }

    @Override public String getHelpText()
    {
        return null;
    }

    @Override public void applyOptions( final boolean runNow, final boolean recursive )
    {

    }

    @Override public Object getProperty( final String name, final String ... params )
    {
        // Keys 7, 0 and 3 all resolve to the title and key 2 to the description; any other name
        // gives an empty string rather than null, and a null name throws NullPointerException.
        if ( name.equals( keys[ 7 ] ) || name.equals( keys[ 0 ] ) || name.equals( keys[ 3 ] ) )
            return getTitle();
        if ( name.equals( keys[ 2 ] ) )
            return getDescription();
        return "";
    }

    @Override public void put( final String name, final Object value, final boolean recursive )
    {

    }

    @Override public void removeValue( final String name, final boolean recursive )
    {

    }

    @Override public String getCategoryName()
    {
        return Category.KEYPLAN.name();
    }

    @Override protected boolean applyFlag( final String name, final boolean apply )
    {
        return false;
    }

    @Override protected boolean applyDate( final Date date, final boolean recursive )
    {
        return false;
    }

    @Override public Collection<Item> getChildren( final MenuRequest request )
    {
        final List<Item> list = new ArrayList<>();
        // If the component is not a tree-table panel, or the plan or its provider is null, an
        // empty list is returned.
        if ( request.component() instanceof TreeTableMenuPanel )
            if ( plan != null && plan.getMenuProvider() != null )
                list.addAll( plan
                    .getMenuProvider()
                    .createItems( false, plan ) );
        return list;
    }

    // Расшифровка строковых констант
    static
    {
        final String[] decoded = new String[ 8 ];
        // count advances once per decoded chunk and indexes the next free slot.
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 7;
        int position = -1;
        int key = 68;
        boolean lastPart = false;
        while ( true )
        {
            position++;
            // position starts at -1 and is pre-incremented, so each chunk begins just past the
            // length character that precedes it; the first chunk's length is preset.
            final char[] chars = data.substring( position, position + chunkLength ).toCharArray();
            int index = 0;
            do
            {
                final int mix;
                // The mask is key XOR a mix that cycles every 7 characters; for example, with key
                // 68 at index 0 the mask is 68 ^ 81 = 21.
                switch ( index % 7 )
                {
                    case 0: mix = 81; break;
                    case 1: mix = 44; break;
                    case 2: mix = 118; break;
                    case 3: mix = 114; break;
                    case 4: mix = 15; break;
                    case 5: mix = 34; break;
                    default: mix = 17; break;
                }
                chars[ index ] = (char) ( chars[ index ] ^ ( key ^ mix ) );
                index++;
            }
            while ( index < chars.length );
            decoded[ count++ ] = new String( chars ).intern();
            position += chunkLength;
            // After a chunk, the character at position is read as the length of the next chunk.
            if ( position < length )
            {
                chunkLength = data.charAt( position );
                continue;
            }
            // Once the first segment is used up, decoding restarts on a second segment with key
            // 112 and first length 18, and lastPart ends the loop after that segment.
            if ( lastPart )
                break;
            data = "";
            length = data.length();
            chunkLength = 18;
            position = -1;
            key = 112;
            lastPart = true;
        }
        keys = decoded;
    }
}
