package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class DocumentTree implements ChangeObserver
{

	private PropertyFile store = new PropertyFile();
	public PropertyFile getStore() { return store; }
	private final EventListenerList listeners = new EventListenerList();
	private TreeTableMenuPanel table;
	protected TreeNode8 root = null;
	protected AppContext3 context;
	public TreeNode8 getRoot() { return root; }
	public AppContext3 getContext() { return context; }
	
	protected Project session = null;

	private static final String[] strings;

	// Decodes the packed string table used as event argument keys
	static {
		String[] table = new String[11];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0007';
		int position = -1;
		outer: while (true) {
			int seed = 109;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int stageSwitch = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int phase;
				if (charCount <= 1) {
					phase = 0;
				} else {
					phase = 1;
				}
				while (true) {
					if (phase != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = key;
						limit = limitCopy;
						if (limitCopy <= index) {
							String decoded = new String(buffer).intern();
							int limitAlias = limit;
							switch (stageSwitch) {
								case 0:
									table[count++] = decoded;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										break;
									}
									strings = table;
									break outer;
								default:
									table[count++] = decoded;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\t';
									position = -1;
									break;
							}
							seed = 1;
							position++;
							chunk = packed.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						phase = 0;
						continue;
					}
					int keyValue = key;
					char[] target = buffer;
					int cursor = index;
					while (true) {
						char[] targetChars = target;
						int slot = cursor;
						int mix = keyValue;
						char original = target[cursor];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 123;
								break;
							case 1:
								mask = 119;
								break;
							case 2:
								mask = 124;
								break;
							case 3:
								mask = 28;
								break;
							case 4:
								mask = 37;
								break;
							case 5:
								mask = 83;
								break;
							default:
								mask = 26;
								break;
						}
						targetChars[slot] = (char) (original ^ (mix ^ mask));
						index++;
						if (key != 0) {
							phase = 1;
							break;
						}
						keyValue = key;
						target = buffer;
						cursor = key;
					}
				}
			}
		}
	}
	
	public Project getSession() { return session; }
	
	public DocumentTree(Project s, AppContext3 ctx, List<CalendarItem> dTree )
	{	
		this.session = s;
		context = ctx;
		rebuild(dTree);
	}
	
	/**
	 * Attach an event handler to notify when the structure of the tree changes
	 * @param l
	 */
	public void addListener( ContextListener l )
	{
		
		boolean l_ = listeners.getListeners( ContextListener.class ) == null;
		
		if (l_)
		{
			listeners.add(ContextListener.class, l);
		}
		else
		{
			ContextListener[] ll = listeners.getListeners(ContextListener.class);
			
			boolean noAction=false;
			
			for (int i=0; i < ll.length && !noAction;i++)
			{
				if (ll[i] == l) noAction=true;
			}
			
			if (!noAction)
			{
				listeners.add(ContextListener.class, l);
			}
			
		}
		
	}
	
	public void removeListener( ContextListener l )
	{
		listeners.remove(ContextListener.class, l);
	}
	
	public ContextListener[] getListeners()
	{
		return listeners.getListeners(ContextListener.class);
	}
	
	public TreeNode3 getSnapshot()
	{
		TreeNode3 r = root.build( true );
				
		return r;
	}
	
	public void rebuild ( List<CalendarItem> dTree )
	{
		root = new TreeNode8( this );
		root.setContent( null );
		
		if (dTree != null)
		for (CalendarItem rr: dTree)
		{
			TreeNode8 r = new TreeNode8(this);
			r.setContent(rr);
			root.addChild( r );
		}

		if (table != null)
			table.reload();
	}

	// the table the tree is shown in; it is reloaded when the tree is rebuilt (as LinkModel's)
	public void setTable( TreeTableMenuPanel table )
	{
		this.table = table;
	}

	@Override
	public void a( EventContext ctx )
	{
		Project s = (Project)( ctx.get( strings[2] ) );
		
        // Fire event
		if (getListeners() != null)
		if (getListeners().length > 0)
		{
			TreeEvent e = new TreeEvent();
	        e.put( strings[9], this );
	        e.put( strings[2], s);
	
	        for (ContextListener chg : getListeners() )
	        	chg.onItemUpdated( e );
		}
		
	}

	@Override
	public void c(EventContext e ) 
	{
		Project s = (Project)( e.get( strings[2] ) );
		
        // Fire event
		if (getListeners() != null)
		if (getListeners().length > 0)
		{
			TreeEvent e_ = new TreeEvent();
	        e_.put( strings[9], this );
	        e_.put( strings[2], s);
	        e_.put( strings[6], e.get( strings[7] ));
	
	        for (ContextListener chg : getListeners() )
	        	chg.onItemUpdated( e_ );
		}
	}

	@Override
	public void d(EventContext e ) 
	{
		Project s = (Project)( e.get( strings[2] ) );
		
        // Fire event
		if (getListeners() != null)
		if (getListeners().length > 0)
		{
			TreeEvent e_ = new TreeEvent();
	        e_.put( strings[9], this );
	        e_.put( strings[2], s);
	        e_.put( strings[1], e.get( strings[5] ));
	        
	        for (ContextListener chg : getListeners() )
	        	chg.onItemUpdated( e_ );
		}
		
	}

	@Override
	public void e(EventContext e ) {
	}

	@Override
	public void f(EventContext e )
	{
		Project s = (Project)( e.get( strings[2] ) );
		CalendarItem item = (CalendarItem)( e.get( strings[8] ));
		
		if (item == null) return;
		else
		{
			root.addChild( item );
		}
		
		// Fire event
		if (getListeners() != null )
		if (getListeners().length > 0)
		{
			TreeEvent e_ = new TreeEvent();
	        e_.put( strings[9], this );
	        e_.put( strings[2], s);
	        e_.put( strings[8], e.get( strings[8] ));
	
	        for (ContextListener chg : getListeners() )
	        	chg.onItemAdded( e_ );
		}
		
	}

	@Override
	public void g(EventContext e )
	{
		Project s = (Project)( e.get( strings[2] ) );
		
        // Fire event
		if (getListeners() != null)
		if (getListeners().length > 0)
		{
			TreeEvent e_ = new TreeEvent();
	        e_.put( strings[9], this );
	        e_.put( strings[2], s);
	        e_.put( strings[3], e.get( strings[8] ));
	
	        for (ContextListener chg : getListeners() )
	        	chg.onItemChanged( e_ );
		}
	}

	@Override
	public void h( EventContext e )
	{
		Project s = (Project)( e.get( strings[2] ) );
		CalendarItem item = (CalendarItem)( e.get( strings[8] ));
		
		if (item == null) return;
		else
		{
			root.removeChild( item );
		}
		
		// Fire event
		if (getListeners() != null)
		if (getListeners().length > 0)
		{
			TreeEvent e_ = new TreeEvent();
	        e_.put( strings[9], this );
	        e_.put( strings[2], s);
	        e_.put( strings[8], e.get( strings[8] ));
	
	        for (ContextListener chg : getListeners() )
	        	chg.onItemRemoved( e_ );
		}
	
	}

	@Override
	public void i(EventContext c ) {
	}

	@Override
	public void j(EventContext c ) 
	{
	}

	@Override
	public void k(EventContext c ) {
	}

	@Override
	public void l(EventContext c ) 
	{
	}

	@Override
	public void m(EventContext c ) {
	}

	@Override
	public void n(EventContext c ) {
	}

	@Override
	public void o(EventContext c ) 
	{
	}

	@Override
	public void p(EventContext c ) {
	}

	@Override
	public void q(EventContext c ) {
	}

	@Override
	public void r(EventContext c ){
	}

	@Override
	public void s(EventContext c ) {
	}

	@Override
	public void t(EventContext c ) {
	}

	@Override
	public void u(EventContext c ) 
	{
	}

	@Override
	public void v( EventContext c ) 
	{
		Project s = (Project)( c.get( strings[10] ) );
		
        // Fire event
		if (getListeners() != null)
		if (getListeners().length > 0)
		{
			TreeEvent e_ = new TreeEvent();
	        e_.put( strings[4], this );
	        e_.put( strings[2], s);
	
	        for (ContextListener chg : getListeners() )
	        	chg.onItemUpdated( e_ );
		}
		
	}

	@Override
	public void w(EventContext c )
	{
		Project s = (Project)( c.get( strings[2] ) );
		
        // Fire event
		if (getListeners() != null)
		if (getListeners().length > 0)
		{
			TreeEvent e_ = new TreeEvent();
	        e_.put( strings[9], this );
	        e_.put( strings[2], s);
	
	        for (ContextListener chg : getListeners() )
	        	chg.onItemMoved( e_ );
		}
		
	}

	@Override
	public void b(EventContext c ) {
		Project s = (Project)( c.get( strings[2] ) );
		
		// Rebuild the tree from the items carried by the event.
		rebuild( (ArrayList<CalendarItem>)c.get(strings[0]) );
				
        // Fire event
        if (getListeners() != null)
		if (getListeners().length > 0)
		{
			TreeEvent e_ = new TreeEvent();
	        e_.put( strings[9], this );
	        e_.put( strings[2], s);
	
	        for (ContextListener chg : getListeners() )
	        	chg.onItemUpdated( e_ );
		}	

	}

}
