/*
 * Holds a tree of plan items under a root node with no item and turns project change callbacks
 * into notifications for registered listeners. The list-based callbacks a and g replace the whole
 * tree through rebuild and then fire treeRefreshed; v and b add or remove a single item and fire
 * itemAdded or itemRemoved; e, f and w leave the tree as it is and only notify. The two setTable
 * overloads hook a table in as a listener that forwards each notification. Every loop reads the
 * static guard, and event fields are read and written under entries of the static keys array.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeModel implements ChangeObserver {

    /**
     * Created with the model and handed out through getRegistry; no other member of this class
     * reads or writes it.
     */
    private PropertyFile registry = new PropertyFile();
    
    // Получение значения поля registry
    public PropertyFile getRegistry() {
        return registry;
    }
	
    // ЗАРЕГИСТРИРОВАННЫЕ СЛУШАТЕЛИ
    private final EventListenerList listeners = new EventListenerList();
    
    // КОРНЕВОЙ УЗЕЛ
    protected TreeNode6 rootNode = null;
	
    // ВЛАДЕЛЕЦ
    protected AppContext3 owner;
	
    // МОДЕЛЬ
    protected Project model;
    
    // Получение значения поля owner
    public AppContext3 getOwner() {
        return owner;
    }
    
    // Получение значения поля model
    public Project getModel() {
        return model;
    }

    /**
     * The tree is built before the guard check, so this first rebuild uses the guard as it already
     * stands. Because guard is static, setting it here changes the loops of every TreeModel and
     * TreeNode6 from then on, not only this instance's.
     */
    public TreeModel(Project model, AppContext3 owner, List<ChildItem> items) {
        this.model = null;
        this.model = model;
        this.owner = owner;
        this.rebuild(items);
	if (Settings4.getCurrent() != null) {
		setGuard(new int[1]);
	}
    }

    // ПОДПИСЧИКИ
    public void addListener(TreeModelListener listener) {
        // Registers the listener only if no registered entry is the very same object (==
        // comparison), so adding one instance twice keeps a single registration while two distinct
        // listeners are both kept. The loop alternates a bounds test with one comparison. Example
        // without guard, with L1 and L2 registered: adding L2 tests 0<2, compares L1, tests 1<2,
        // finds L2 and returns without adding.
        int[] currentGuard = getGuard();
        TreeModelListener[] registered = this.listeners.getListeners(TreeModelListener.class);
        int index = 0;
        boolean checkBounds = currentGuard == null;
        while (true) {
            if (checkBounds) {
                if (index >= registered.length) {
                    this.listeners.add(TreeModelListener.class, listener);
                    return;
                }
                checkBounds = false;
            } else {
                if (registered[index] == listener) {
                    return;
                }
                index++;
                checkBounds = true;
            }
        }
    }
	
    // the file table shows the model: its changes reach the table as the table's model events
    public void setTable(ModuleTree table) {
        // Each call wraps the table in a fresh anonymous listener, and addListener only filters
        // identical instances, so calling setTable twice for the same table makes it receive every
        // notification twice. Both treeRefreshed and treeChanged map to modelReloaded, and each
        // forwarded call builds a new ModelEvent with no arguments, so nothing carried in the
        // TreeModelEvent reaches the table.
        addListener(new TreeModelListener() {
            @Override
            public void treeRefreshed(TreeModelEvent event) {
                table.modelReloaded(new ModelEvent());
            }

            @Override
            public void treeChanged(TreeModelEvent event) {
                table.modelReloaded(new ModelEvent());
            }

            @Override
            public void itemAdded(TreeModelEvent event) {
                table.itemAdded(new ModelEvent());
            }

            @Override
            public void itemUpdated(TreeModelEvent event) {
                table.itemUpdated(new ModelEvent());
            }

            @Override
            public void itemRemoved(TreeModelEvent event) {
                table.itemRemoved(new ModelEvent());
            }
        });
    }

    // the list table (MainWindow4) shows the model and reloads on each change
    public void setTable(ListTable table) {
        // All five notifications collapse into a full reload, so this table never learns which
        // item was added, updated or removed. As with the other overload, each call registers one
        // more listener.
        addListener(new TreeModelListener() {
            @Override
            public void treeRefreshed(TreeModelEvent event) {
                table.reload();
            }

            @Override
            public void treeChanged(TreeModelEvent event) {
                table.reload();
            }

            @Override
            public void itemAdded(TreeModelEvent event) {
                table.reload();
            }

            @Override
            public void itemUpdated(TreeModelEvent event) {
                table.reload();
            }

            @Override
            public void itemRemoved(TreeModelEvent event) {
                table.reload();
            }
        });
    }

    // the items as the value tree the tables show: one row per node under an empty root (as ModuleData)
    public ValueTreeNode toTree() {
        // When rootNode is null the result is that root alone.
        ValueTreeNode root = new ValueTreeNode();
        root.addValue(new NodeValue(null));
        if (rootNode != null)
            addRows(root, rootNode);
        return root;
    }

    /**
     * Walks depth first in child-list order, appending each child's row to its parent before
     * descending; a node with a null child list ends the branch. Example: a root node with
     * children A (holding A1) and B yields rows A, then A1 under A, then B.
     */
    private static void addRows(ValueTreeNode parent, TreeNode6 node) {
        if (node.getChildren() == null)
            return;
        for (TreeNode6 child : node.getChildren()) {
            ValueTreeNode row = new ValueTreeNode();
            row.addValue(new NodeValue(child.getItem()));
            parent.addChild(row);
            addRows(row, child);
        }
    }

    public void removeListener(TreeModelListener listener) {
        this.listeners.remove(TreeModelListener.class, listener);
    }
	
    /**
     * Returns the listener array as it is at call time; each notifying method takes one such array
     * before its loop, so listeners added or removed during a notification do not change the
     * current pass.
     */
    public TreeModelListener[] getListeners() {
        return this.listeners.getListeners(TreeModelListener.class);
    }

    // СНИМОК
    public TreeNode3 snapshot() {
        // rootNode is set by every rebuild, including the one in the constructor. Passing true
        // makes only the top copy run countNodes; nested copies are built with false.
        return this.rootNode.buildTree(true);
    }

    // ПЕРЕСТРОЕНИЕ ДЕРЕВА
    public void rebuild(List<ChildItem> items) {
        // Always replaces rootNode with a fresh node holding no item, even when items is null, so
        // a null list gives an empty tree and the old tree is dropped. Each item becomes a direct
        // child of the root in list order, giving a tree one level deep; a list holding the same
        // item twice gets two nodes.
        int[] currentGuard = getGuard();
        this.rootNode = new TreeNode6(this);
        this.rootNode.setItem(null);
        if (items != null) {
            Iterator<ChildItem> iter = items.iterator();
            boolean checkNext = currentGuard == null;
            while (true) {
                if (checkNext) {
                    if (!iter.hasNext()) {
                        return;
                    }
                    checkNext = false;
                } else {
                    ChildItem item = iter.next();
                    TreeNode6 node = new TreeNode6(this);
                    node.setItem(item);
                    this.rootNode.addChild(node);
                    checkNext = true;
                }
            }
        }
    }

    // МЕТОД: ДОБАВЛЕНЫ ЭЛЕМЕНТЫ ПЛАНА
    @Override
    public void a(EventContext eventContext) {
        // Reads the project under keys[1] and the new item list under keys[3]; with no list the
        // tree stays as it was and no listener hears anything. Otherwise the tree is rebuilt first
        // so listeners see the new state, then each gets treeRefreshed with an event holding this
        // model under keys[0] and the project under keys[1].
        int[] currentGuard = getGuard();
        Project project = (Project) eventContext.get(keys[1]);
        ArrayList<ChildItem> items = (ArrayList) eventContext.get(keys[3]);
        if (items == null) {
            return;
        }
        this.rebuild(items);
        if ((this.getListeners() != null) && (this.getListeners().length > 0)) {
            TreeModelEvent event = new TreeModelEvent();
            event.put(keys[0], this);
            event.put(keys[1], project);
            TreeModelListener[] registered = this.getListeners();
            int index = 0;
            // With no guard the bounds test comes first; with the guard set registered[0] is
            // called before any bounds test, and the non-empty check above keeps that call in
            // range.
            boolean checkBounds = currentGuard == null;
            while (true) {
                if (checkBounds) {
                    if (index >= registered.length) {
                        return;
                    }
                    checkBounds = false;
                } else {
                    registered[index].treeRefreshed(event);
                    index++;
                    checkBounds = true;
                }
            }
        }
    }
	
    // МЕТОД: ДОБАВЛЕНИЕ В ПОДПЛАН
    @Override
    public void c(EventContext eventContext) {
    }
	
    // МЕТОД: УДАЛЕНИЕ ИЗ ПОДПЛАНА
    @Override
    public void d(EventContext eventContext) {
    }

    // МЕТОД: ОБНОВЛЕНИЕ ДЕРЕВА
    @Override
    public void e(EventContext eventContext) {
        // Leaves the tree untouched and only sends treeRefreshed, with the same event contents as
        // a.
        int[] currentGuard = getGuard();
        Project project = (Project) eventContext.get(keys[1]);
        if ((this.getListeners() != null) && (this.getListeners().length > 0)) {
            TreeModelEvent event = new TreeModelEvent();
            event.put(keys[0], this);
            event.put(keys[1], project);
            TreeModelListener[] registered = this.getListeners();
            int index = 0;
            boolean checkBounds = currentGuard == null;
            while (true) {
                if (checkBounds) {
                    if (index >= registered.length) {
                        return;
                    }
                    checkBounds = false;
                } else {
                    registered[index].treeRefreshed(event);
                    index++;
                    checkBounds = true;
                }
            }
        }
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ ДЕРЕВА
    @Override
    public void f(EventContext eventContext) {
        // Same as e except that listeners receive treeChanged, which the ModuleTree hook also
        // turns into a full reload.
        int[] currentGuard = getGuard();
        Project project = (Project) eventContext.get(keys[1]);
        if ((this.getListeners() != null) && (this.getListeners().length > 0)) {
            TreeModelEvent event = new TreeModelEvent();
            event.put(keys[0], this);
            event.put(keys[1], project);
            TreeModelListener[] registered = this.getListeners();
            int index = 0;
            boolean checkBounds = currentGuard == null;
            while (true) {
                if (checkBounds) {
                    if (index >= registered.length) {
                        return;
                    }
                    checkBounds = false;
                } else {
                    registered[index].treeChanged(event);
                    index++;
                    checkBounds = true;
                }
            }
        }
    }
	
    // МЕТОД: УДАЛЕНИЕ ИЗ ПЛАНА
    @Override
    public void g(EventContext eventContext) {
        // Works like a but takes the replacement list from keys[2] instead of keys[3]; a missing
        // list again stops before any rebuild or notification.
        int[] currentGuard = getGuard();
        Project project = (Project) eventContext.get(keys[1]);
        ArrayList<ChildItem> items = (ArrayList) eventContext.get(keys[2]);
        if (items == null) {
            return;
        }
        this.rebuild(items);
        if ((this.getListeners() != null) && (this.getListeners().length > 0)) {
            TreeModelEvent event = new TreeModelEvent();
            event.put(keys[0], this);
            event.put(keys[1], project);
            TreeModelListener[] registered = this.getListeners();
            int index = 0;
            boolean checkBounds = currentGuard == null;
            while (true) {
                if (checkBounds) {
                    if (index >= registered.length) {
                        return;
                    }
                    checkBounds = false;
                } else {
                    registered[index].treeRefreshed(event);
                    index++;
                    checkBounds = true;
                }
            }
        }
    }
	
    // МЕТОД: ПЕРЕИМЕНОВАНИЕ ПЕРИОДА
    @Override
    public void h(EventContext eventContext) {
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ СТАТУСА
    @Override
    public void i(EventContext eventContext) {
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ КЛАССИФИКАЦИИ
    @Override
    public void j(EventContext eventContext) {
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ ОПИСАНИЯ
    @Override
    public void k(EventContext eventContext) {
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ/ВИД/ЕД.ИЗМЕРЕНИЯ
    @Override
    public void l(EventContext eventContext) {
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ РЕСУРСОВ
    @Override
    public void m(EventContext eventContext) {
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ ПРАЙС-ЛИСТА
    @Override
    public void n(EventContext eventContext) {
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ ОРГАНИЗАЦИЙ
    @Override
    public void o(EventContext eventContext) {
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ ДОЛЖНОСТЕЙ
    @Override
    public void p(EventContext eventContext) {
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ ВЕКТОРА
    @Override
    public void q(EventContext eventContext) {
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ ЗВЕЗДОЧКИ
    @Override
    public void r(EventContext eventContext) {
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ АТРИБУТОВ
    @Override
    public void s(EventContext eventContext) {
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ ЯРЛЫЧКА
    @Override
    public void t(EventContext eventContext) {
    }
	
    // МЕТОД: ЗАПОЛНИТЬ М
    @Override
    public void u(EventContext eventContext) {
    }
	
    // МЕТОД: ДОБАВЛЕНА НОВАЯ ЗАПИСЬ
    @Override
    public void v(EventContext eventContext) {
        // Takes the new item from keys[7]; without one nothing changes and nothing is sent. The
        // event forwards the same keys[7] value so itemAdded listeners can see which item arrived.
        int[] currentGuard = getGuard();
        Project project = (Project) eventContext.get(keys[1]);
        ChildItem item = (ChildItem) eventContext.get(keys[7]);
        if (item == null)
            return;
        
        // addItem appends the item as the last direct child of the root, never under an existing
        // node.
        this.rootNode.addItem(item);
        if ((this.getListeners() != null) && (this.getListeners().length > 0)) {
            TreeModelEvent event = new TreeModelEvent();
            event.put(keys[0], this);
            event.put(keys[1], project);
            event.put(keys[7], eventContext.get(keys[7]));
            TreeModelListener[] registered = this.getListeners();
            int index = 0;
            boolean checkBounds = currentGuard == null;
            while (true) {
                if (checkBounds) {
                    if (index >= registered.length) {
                        return;
                    }
                    checkBounds = false;
                } else {
                    registered[index].itemAdded(event);
                    index++;
                    checkBounds = true;
                }
            }
        }
    }
	
    // МЕТОД: ИЗМЕНЕНИЕ ЗАПИСИ
    @Override
    public void w(EventContext eventContext) {
        // The tree is not touched: the changed item stays in its node and is only passed on under
        // keys[7], even when that entry is absent.
        int[] currentGuard = getGuard();
        Project project = (Project) eventContext.get(keys[1]);
        if ((this.getListeners() != null) && (this.getListeners().length > 0)) {
            TreeModelEvent event = new TreeModelEvent();
            event.put(keys[0], this);
            event.put(keys[1], project);
            event.put(keys[7], eventContext.get(keys[7]));
            TreeModelListener[] registered = this.getListeners();
            int index = 0;
            boolean checkBounds = currentGuard == null;
            while (true) {
                if (checkBounds) {
                    if (index >= registered.length) {
                        return;
                    }
                    checkBounds = false;
                } else {
                    registered[index].itemUpdated(event);
                    index++;
                    checkBounds = true;
                }
            }
        }
    }
	
    // МЕТОД: УДАЛЕНИЕ ЗАПИСИ
    @Override
    public void b(EventContext eventContext) {
        // Unlike the other handlers, this one reads the project from keys[5] and the removed item
        // from keys[4], puts the model under keys[6], and forwards whatever keys[7] holds rather
        // than the removed item. Listeners hear itemRemoved even when no node matched.
        int[] currentGuard = getGuard();
        Project project = (Project) eventContext.get(keys[5]);
        ChildItem item = (ChildItem) eventContext.get(keys[4]);
        if (item == null)
            return;
        
        // removeItem matches by identity, not equals, so only the very instance stored in the tree
        // is removed.
        this.rootNode.removeItem(item);
        if ((this.getListeners() != null) && (this.getListeners().length > 0)) {
            TreeModelEvent event = new TreeModelEvent();
            event.put(keys[6], this);
            event.put(keys[1], project);
            event.put(keys[7], eventContext.get(keys[7]));
            TreeModelListener[] registered = this.getListeners();
            int index = 0;
            boolean checkBounds = currentGuard == null;
            while (true) {
                if (checkBounds) {
                    if (index >= registered.length) {
                        return;
                    }
                    checkBounds = false;
                } else {
                    registered[index].itemRemoved(event);
                    index++;
                    checkBounds = true;
                }
            }
        }
    }

    // Если задан, циклы обрабатывают первый элемент до проверки границ
    private static int[] guard;
    /**
     * Filled once by the static block below; its entries serve as lookup keys into every
     * EventContext and TreeModelEvent used above.
     */
    private static final String[] keys;

    /**
     * guard is shared by all instances and read by TreeNode6 too; only whether it is null matters,
     * its contents are never read.
     */
    public static void setGuard(int[] value) {
        guard = value;
    }

    public static int[] getGuard() {
        return guard;
    }

	static {
		// Clears guard before the keys are built. Each pass cuts partLength characters starting
		// just past position, XORs each one with the current key combined with a constant picked
		// by its index modulo 7, and interns the result into temp.
		setGuard((int[]) null);
		String[] temp = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\t';
		int position = -1;
		int key = 91;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			// Расшифровка строки: первый символ обрабатывается до проверки длины
			do {
				switch (index % 7) {
					case 0:  chars[index] = (char)(chars[index] ^ (key ^ ']')); break;
					case 1:  chars[index] = (char)(chars[index] ^ (key ^ 'V')); break;
					case 2:  chars[index] = (char)(chars[index] ^ (key ^ '^')); break;
					case 3:  chars[index] = (char)(chars[index] ^ (key ^ 'b')); break;
					case 4:  chars[index] = (char)(chars[index] ^ (key ^ 'L')); break;
					case 5:  chars[index] = (char)(chars[index] ^ (key ^ 'n')); break;
					default:  chars[index] = (char)(chars[index] ^ (key ^ '9')); break;
				}
				index++;
			} while (index < chars.length);
			temp[count++] = new String(chars).intern();
			// The character right after a slice gives the length of the next slice; when the text
			// runs out the second packed text is handled with key 62, and keys is assigned only
			// after both parts are done.
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				keys = temp;
				break;
			}
			// Вторая часть строк расшифровывается другим ключом
			packed = "";
			packedLength = packed.length();
			partLength = '\t';
			position = -1;
			key = 62;
			secondPart = true;
		}
	}
}
