/*
 * Keeps a tree of ItemTreeNode objects that mirrors a list of items and forwards the owning
 * project's change notifications to registered SelectionListener4 listeners. Some handlers rebuild
 * the whole tree from an item list in the event before they notify. Others only pass the event on,
 * as a new ChangeEvent3 map that holds this object, the calling project and, for some, one value
 * copied from the incoming event. createSnapshot copies the current tree into a TreeNode3
 * structure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeEventSupport
  implements ChangeObserver
{
  /**
   * A per-instance property store exposed through getState; nothing else in this class reads or
   * writes it.
   */
  private PropertyFile state = new PropertyFile();
  
  public PropertyFile getState() { return state; }
  
  private final EventListenerList listenerList = new EventListenerList();
  /**
   * The constructor's setChildren replaces this null, so root is set on every constructed
   * instance.
   */
  protected ItemTreeNode root = null;
  protected AppContext3 model;
  
  public AppContext3 getModel() { return model; }
  
  protected Project controller = null;
  private static final String[] strings;
  
  public Project getController() {
    return controller;
  }
  
  public TreeEventSupport(Project controller, AppContext3 model, List<BaseItem> items) {
    this.controller = controller;
    this.model = model;
    // The tree is built before any listener can register, so building it notifies no one.
    setChildren(items);
    
  }
  
  public void addListener(SelectionListener4 listener)
  {
    // EventListenerList.add accepts duplicates, so this identity check keeps a listener from being
    // registered, and notified, twice.
    for (SelectionListener4 sl : listenerList.getListeners(SelectionListener4.class)) {
      if (sl == listener) {
        return;
      }
    }
    listenerList.add(SelectionListener4.class, listener);
  }
  
  public void removeListener(SelectionListener4 listener) {
    listenerList.remove(SelectionListener4.class, listener);
  }
  
  public SelectionListener4[] getListeners() {
    return listenerList.getListeners(SelectionListener4.class);
  }
  
  public TreeNode3 createSnapshot() {
    TreeNode3 snapshotTree = new TreeNode3();
    // The snapshot root holds a NodeTransferable with no item; root.fillSnapshot adds the real
    // nodes beneath it.
    snapshotTree.setContent(new NodeTransferable(null));
    if (root != null) {
      root.fillSnapshot(snapshotTree);
    }
    return snapshotTree;
  }
  
  // the table that shows the tree follows its changes
  public void setTable(TimeTreePanel table) {
    // setTable can be called more than once: addListener's duplicate check still registers the
    // table only once.
    addListener(table);
  }
  
  public void setChildren(List<BaseItem> children) {
    // Each call discards the previous nodes and builds a fresh root with no item, adding one child
    // node per item in list order.
    root = new ItemTreeNode(this);
    root.setItem((BaseItem) null);
    
    // A null list leaves an empty root, not a null one.
    if (children == null) return;
    for (BaseItem item : children) {
      ItemTreeNode node = new ItemTreeNode(this);
      node.setItem(item);
      root.addChild(node);
    }
  }
  
  @Override
  public void a(EventContext evt)
  {
    Project caller = (Project)evt.get(strings[6]);
    ArrayList<BaseItem> items = (ArrayList)evt.get(strings[3]);
    // Without an item list the event is dropped: the tree keeps its old content and listeners are
    // not told.
    if (items == null) return;
    setChildren(items);
    
    if ((getListeners() != null) && (getListeners().length > 0)) {
      ChangeEvent3 o = new ChangeEvent3();
      o.put(strings[9], this);
      o.put(strings[6], caller);
      for (SelectionListener4 l : getListeners()) {
        l.treeChanged(o);
      }
    }
  }
  

  @Override
  public void c(EventContext evt)
  {
    Project caller = (Project)evt.get(strings[6]);
    ArrayList<BaseItem> items = (ArrayList)evt.get(strings[5]);
    // Unlike handler a, a missing list is not skipped here: it empties the tree, and listeners are
    // still notified.
    setChildren(items);
    
    if ((getListeners() != null) && (getListeners().length > 0)) {
      ChangeEvent3 o = new ChangeEvent3();
      o.put(strings[9], this);
      o.put(strings[6], caller);
      for (SelectionListener4 l : getListeners()) {
        l.treeChanged(o);
      }
    }
  }
  
  @Override
  public void d(EventContext evt)
  {
    // Reads the caller from a different key than the other handlers do, and forwards the selected
    // value to nodeSelected rather than treeChanged.
    Project caller = (Project)evt.get(strings[1]);
    
    if ((getListeners() != null) && (getListeners().length > 0)) {
      ChangeEvent3 o = new ChangeEvent3();
      o.put(strings[4], this);
      o.put(strings[6], caller);
      o.put(strings[7], evt.get(strings[2]));
      for (SelectionListener4 l : getListeners()) {
        l.nodeSelected(o);
      }
    }
  }
  
  @Override
  public void e(EventContext evt)
  {
    Project caller = (Project)evt.get(strings[6]);
    if ((getListeners() != null) && (getListeners().length > 0)) {
      ChangeEvent3 o = new ChangeEvent3();
      o.put(strings[9], this);
      o.put(strings[6], caller);
      // Besides this object and the caller, one value from the incoming event is copied into the
      // outgoing event.
      o.put(strings[8], evt.get(strings[0]));
      for (SelectionListener4 l : getListeners()) {
        l.treeChanged(o);
      }
    }
  }
  
  /**
   * Events f through v are ignored: they neither change the tree nor reach listeners.
   */
  @Override
  public void f(EventContext evt)
  {
  }
  
  @Override
  public void g(EventContext evt)
  {
  }
  
  @Override
  public void h(EventContext evt)
  {
  }
  
  @Override
  public void i(EventContext evt)
  {
  }
  
  @Override
  public void j(EventContext evt)
  {
  }
  
  @Override
  public void k(EventContext evt)
  {
  }
  
  @Override
  public void l(EventContext evt)
  {
  }
  
  @Override
  public void m(EventContext evt)
  {
  }
  
  @Override
  public void n(EventContext evt)
  {
  }
  
  @Override
  public void o(EventContext evt)
  {
  }
  
  @Override
  public void p(EventContext evt)
  {
  }
  
  @Override
  public void q(EventContext evt)
  {
  }
  
  @Override
  public void r(EventContext evt)
  {
  }
  
  @Override
  public void s(EventContext evt)
  {
  }
  
  @Override
  public void t(EventContext evt)
  {
  }
  
  @Override
  public void u(EventContext evt)
  {
  }
  
  @Override
  public void v(EventContext evt)
  {
  }
  
  @Override
  public void w(EventContext evt)
  {
    // Notifies listeners of a tree change without rebuilding the tree from the event.
    Project caller = (Project)evt.get(strings[6]);
    if ((getListeners() != null) && (getListeners().length > 0)) {
      ChangeEvent3 o = new ChangeEvent3();
      o.put(strings[9], this);
      o.put(strings[6], caller);
      for (SelectionListener4 l : getListeners()) {
        l.treeChanged(o);
      }
    }
  }
  
  @Override
  public void b(EventContext evt)
  {
    Project caller = (Project)evt.get(strings[6]);
    if ((getListeners() != null) && (getListeners().length > 0)) {
      ChangeEvent3 o = new ChangeEvent3();
      o.put(strings[9], this);
      o.put(strings[6], caller);
      // Same payload as the treeChanged events, but listeners receive treeRefreshed instead.
      for (SelectionListener4 l : getListeners())
        l.treeRefreshed(o);
    }
  }
  
  static
  {
    // decodes the string table from two length-prefixed encoded parts
    String[] arrayOfString = new String[10];
    int i = 0;
    String str1 = "";
    int j = str1.length();
    char c1 = '\n';
    int k = -1;
    int key = 74;
    boolean secondPart = false;
    for (;;) {
      k++;
      char[] arrayOfChar = str1.substring(k, k + c1).toCharArray();
      int m = 0;
      
      do
      {
        int i1;
        switch (m % 7) {
        case 0: 
          i1 = 63;
          break;
        case 1: 
          i1 = 38;
          break;
        case 2: 
          i1 = 119;
          break;
        case 3: 
          i1 = 47;
          break;
        case 4: 
          i1 = 98;
          break;
        case 5: 
          i1 = 16;
          break;
        default: 
          i1 = 76;
        }
        
        arrayOfChar[m] = (char) (arrayOfChar[m] ^ (key ^ i1));
        m++;
      } while (m < arrayOfChar.length);
      

      arrayOfString[(i++)] = new String(arrayOfChar).intern();
      k += c1;
      if (k < j) {
        c1 = str1.charAt(k);
        continue;
      }
      if (secondPart) break;
      str1 = "";
      j = str1.length();
      c1 = '\n';
      k = -1;
      key = 55;
      secondPart = true;
    }
    

    strings = arrayOfString;
  }
}
