package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class DocumentTree2 implements DocumentTreeListener {

	public ConfigProperties getSessionState() {
		return sessionState;
	}

	public EventBus getModel() {
		return model;
	}

	private ConfigProperties sessionState = new ConfigProperties();
	
	public  Project getOwner() {
		return owner;
	}

	final private EventListenerList listeners = new EventListenerList();

	protected TreeNode15 rootNode = null;

	protected EventBus model = null;

	protected Project owner = null;

	public DocumentTree2(Project owner, EventBus model, List<Item5> list) {
		this.owner = owner;
		this.model = model;
		this.buildTree(list);
	}

	public void addListener(TreeListener5 listener) {
	
		TreeListener5[] l = listeners.getListeners(TreeListener5.class);
		
		for (int x = 0; x < l.length; x++) {
			if (l[x] == listener)
				return;
		}

		listeners.add(TreeListener5.class, listener);

	}

	public void removeListener(TreeListener5 listener) {
		listeners.remove(TreeListener5.class, listener);
	}

	public TreeListener5[] getListeners() {
		return listeners.getListeners(TreeListener5.class);
	}

	public ValueTreeNode getRoot() {
		return this.rootNode.export(true);
	}

	public ValueTreeNode toTree() {
		return getRoot();
	}

	// the table showing the tree hears of its changes (as ListenerHub.setTable)
	public void setTable(ListTree table) {
		addListener(table);
	}

	public void buildTree(List<Item5> list) {
		rootNode = new TreeNode15(this);
		rootNode.setItem(null);
		if (list == null) {
			return;
		}
		Iterator<Item5> li = list.iterator();
		while (li.hasNext()) {
			Item5 x = li.next();
			TreeNode15 node = new TreeNode15(this);
			node.setItem(x);
			this.rootNode.addChild(node);
		}

	}

	@Override
	public void onLoadRequested(Attributes2 event) {
		Object projectFileObj = event.get(KEYS[5]);
		Project owner = (Project)projectFileObj;
		
		ArrayList<Item5> r = (ArrayList<Item5>) event
				.get(KEYS[6]);

		if (r == null)
			return;
			buildTree(r);
			if (this.getListeners()==null || this.getListeners().length <= 0)
			{
				return;
			}
			NodeEvent x = new NodeEvent();
			x.put(KEYS[2], this);
			x.put(KEYS[5], owner);
			TreeListener5[] l = getListeners();
			for (TreeListener5 ll : l) {
				ll.onNodeUpdated(x);
			}

	}

	@Override
	public void onSaveRequested(Attributes2 event) {
		Object projectFileObj = event.get(KEYS[5]);
		Project owner = (Project)projectFileObj;
		ArrayList<Item5> r = (ArrayList<Item5>) event
				.get(KEYS[7]);
		if (r == null)
			return;
			buildTree(r);
			if (this.getListeners()==null || this.getListeners().length <= 0)
			{
				return;
			}
			NodeEvent x = new NodeEvent();
			x.put(KEYS[2], this);
			x.put(KEYS[5], owner);
			TreeListener5[] l = getListeners();
			for (TreeListener5 ll : l) {
				ll.onNodeUpdated(x);
			}
		
	}

	@Override
	public void onEventC(Attributes2 event) {

	}

	@Override
	public void onEventD(Attributes2 event) {

	}

	@Override
	public void onRefresh(Attributes2 event) {
	
		Project owner = (Project)event.get(KEYS[5]);
		
		if (this.getListeners()==null|| this.getListeners().length <=0)
		{
			return;
		}
		NodeEvent lala = new NodeEvent();
		
		lala.put(KEYS[2],  this);
		lala.put(KEYS[5],  owner);
		
		TreeListener5[] resolvedListeners = getListeners();
		
		for (TreeListener5 d : resolvedListeners)
		{
			d.onNodeUpdated(lala);
		}
		

	}

	@Override
	public void onExpand(Attributes2 event) {

		Project owner = (Project)event.get(KEYS[3]);
		if (this.getListeners()==null || this.getListeners().length <= 0)
		{
			return;
		}
		NodeEvent x = new NodeEvent();
		x.put(KEYS[4], this);
		x.put(KEYS[5], owner);
		TreeListener5[] l = getListeners();
		for (TreeListener5 ll : l) {
			ll.onNodeSelected(x);
		}
		
		
		

	}

	@Override
	public void onEventI(Attributes2 event) {

	}

	@Override
	public void onEventJ(Attributes2 event) {

	}

	@Override
	public void onEventL(Attributes2 event) {

	}

	@Override
	public void onEventF(Attributes2 event) {

	}

	@Override
	public void onEventG(Attributes2 event) {

	}

	@Override
	public void onEventH(Attributes2 event) {

	}

	@Override
	public void onEventM(Attributes2 event) {

	}

	@Override
	public void onEventN(Attributes2 event) {

	}

	@Override
	public void onEventO(Attributes2 event) {

	}

	@Override
	public void onEventK(Attributes2 event) {

	}

	@Override
	public void onEventE(Attributes2 event) {

	}

	@Override
	public void onEventP(Attributes2 event) {

	}

	@Override
	public void onEventQ(Attributes2 event) {
		

	}

	@Override
	public void onEventR(Attributes2 event) {

	}

	@Override
	public void onNodeRemoved(Attributes2 event) {

		Project owner = (Project)event.get(KEYS[5]);
		Item5 l = (Item5) event.get(KEYS[0]);
		if (l == null)
			return;

			this.rootNode.addChildItem(l);
			if (this.getListeners()==null || this.getListeners().length <= 0)
			{
				return;
			}
			NodeEvent x = new NodeEvent();
			x.put(KEYS[2]  ,  this);
			x.put(KEYS[5], owner);
			x.put(KEYS[0],  event.get(KEYS[0]));
			TreeListener5[] ttt = this.getListeners() ;
			for (TreeListener5 a : ttt )
			{
				a.onNodeAdded(x);
				
			}
		
	}

	@Override
	public void onNodeAdded(Attributes2 event) {

		Project owner = (Project)event.get(KEYS[5]);
		NodeEvent x = null;
		
		if (this.getListeners()!=null && this.getListeners().length > 0) {
			
			 x = new NodeEvent();
			x.put(KEYS[2], this);
			x.put(KEYS[5], owner);
			x.put(KEYS[0], event.get(KEYS[0]));
			TreeListener5[] ttt = this.getListeners() ;
			for (TreeListener5 a : ttt )
			{
				a.onNodeRemoved(x);
				
			}


		}


	}

	@Override
	public void onNodeMoved(Attributes2 event) {

		Project owner = (Project)event.get(KEYS[5]);
		Item5 l = (Item5) event.get(KEYS[1]);
		if (l == null)
			return;
		(rootNode).removeNode(l);

			if (this.getListeners()==null || this.getListeners().length <= 0)
			{
				return;
			}
			NodeEvent x = new NodeEvent();
			x.put(KEYS[2], this);
			x.put(KEYS[5]  , owner);
			x.put(KEYS[0] , event.get(KEYS[0]));
			TreeListener5[] ttt = this.getListeners() ;
			for (TreeListener5 a : ttt )
			{
				a.onNodeMoved(x);
				
			}
	}

	private static String[] stringTable;
	private static final String[] KEYS;
	// Decodes the event attribute keys from two encoded segments
	static{
	String[] rawTable;
	
	int limit__rld = "".length();
	String table__rld="";
	int x = -1;
	int m = 21;
	int key = 118;
	boolean lastSegment = false;
	int k = 0;
	
	setStringTable(null);
	

	rawTable = new String[8];
	
	for(;;){
	x++;
	char[] tab3 = table__rld.substring(x,x+m).toCharArray();
	
	char r,mask;
	
	for (int n = 0; n < tab3.length; n++)
	{
		r=tab3[n];
	
		switch(n%7)
		{case 0:mask=(char)(61);break;
		case 1:mask=(char)(27);break;
		case 2:mask=(char)(26);break;
		case 3:mask=(char)(78);break;
		case 4:mask=(char)(89);break;
		case 5:mask=(char)(115);break;
		
		default:mask=(char)(26);
		}
		tab3[n]=(char)(r^(key^mask));
	}
	String check__rld = new String(tab3);
	check__rld = check__rld.intern();
	
	rawTable [k++]= check__rld;
	
	
	x+=m;
	if ((x) < limit__rld)
	{
		m=table__rld.charAt(x);
		continue;
	}
	if (lastSegment)
		break;
	
	table__rld="";
	limit__rld = "".length();
	m = 22;
	x = -1;
	key = 20;
	lastSegment = true;
}
	
	KEYS = rawTable;
}
public static void setStringTable(String[] stringTable) {
	DocumentTree2.stringTable = stringTable;
}
public static String[] getStringTable() {
	return stringTable;
}


}
