/*
 * One node of the item tree that TreeModel builds: it holds a single ChildItem, a parent link and
 * a child list created on first use, plus the owning model, which addItem passes on to new
 * children. evaluate routes an expression to the item, findNode and removeItem search the subtree
 * by identity, and buildTree copies the subtree into TreeNode3 wrappers. Its loops follow
 * TreeModel's static guard the same way TreeModel's own loops do.
 */
package unnamed;

import annotations.Localized;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeNode6 implements TreeElement {
    
    // ДЕРЕВО
    private TreeModel tree;
    
    // Получение значения поля tree
    public TreeModel getTree() {
        return tree;
    }
    
    @Localized
    public Object evaluate(String expression) {
        if (this.item == null) {
            return null;
        } 
        if (item instanceof Invoker) {
            // Invoker items receive keys[0] as the first argument and the expression broken into
            // one-character strings; any other item goes to Evaluator.evaluate.
            return ((Invoker)item).invoke(keys[0], expression.split(""));
        } else {
            return Evaluator.evaluate(expression, item);
        }
    }

    @Localized
    public Object evaluateToString(String expression) {
        // A null result becomes an empty string instead of "null"; the declared type is Object but
        // the value is always a String.
        Object value = this.evaluate(expression);
        if (value == null) {
            return new String("");
        } else {
            return value.toString();
        }
    }

    // ЭЛЕМЕНТ ПЛАНА
    private ChildItem item = null;
    
    // ДОЧЕРНИЕ УЗЛЫ
    private ArrayList<TreeNode6> children = null;
    
    // РОДИТЕЛЬ
    private TreeNode6 parent = null;

    // Получение значения поля item
    public ChildItem getItem() {
        return item;
    }
    
    // Проверка: нет ли дочерних узлов?
    public boolean isLeaf() {
        // A node whose list exists but has been emptied by removals counts as a leaf, the same as
        // one that never had children.
        if ((this.children != null) && (this.children.size() > 0)) {
            return false;
            
        } else {
            return true;
        }
    }
    
    // Получение родительского элемента
    public TreeNode6 getParent() {
        return this.parent;
    }
    
    // Получение списка дочерних узлов
    public ArrayList<TreeNode6> getChildren() {
        return this.children;
    }
    
    // Установка значения поля item
    public void setItem(ChildItem item) {
        this.item = item;
    }
    
    // Установка родительского элемента
    public void setParent(TreeNode6 parent) {
        this.parent = parent;
    }
    
    // Конструктор (Дерево: родительское дерево)
    public TreeNode6(TreeModel tree) {
        this.item = null;
        this.children = null;
        this.parent = null;
        this.tree = tree;
    }

    // Добавить содержимое
    public void addItem(ChildItem item) {
        TreeNode6 child = new TreeNode6(this.tree);
        child.setItem(item);
        this.addChild(child);
    }
    
    // Добавить дочерний узел
    public void addChild(TreeNode6 child) {
        // The list is created on the first child. The child's parent link is overwritten, but the
        // child is not taken out of any earlier parent's list.
        if (this.children == null) {
            this.children = new ArrayList<TreeNode6>();
        }
        this.children.add(child);
        child.setParent(this);
    }
    
    // Найти дочерний элемент
    public TreeNode6 findNode(ChildItem item) {
        // Searches in two passes: the first compares each direct child's item by identity, so a
        // direct match wins over a deeper one; the second recurses into each child in order and
        // returns that direct child, not the deeper node, when its subtree holds the item. A null
        // child list or no match gives null.
        int[] currentGuard = TreeModel.getGuard();
        if (this.children == null) {
            return null;
            
        } else {
            Iterator<TreeNode6> myIter = this.children.iterator();
            boolean checkNext = currentGuard == null;
            while (true) {
                if (checkNext) {
                    if (!myIter.hasNext()) {
                        break;
                    }
                    checkNext = false;
                } else {
                    TreeNode6 current = myIter.next();
                    if (current.getItem() == item) {
                        return current;
                    }
                    checkNext = true;
                }
            }
                    
            Iterator<TreeNode6> myIter2 = this.children.iterator();
            
            checkNext = currentGuard == null;
            while (true) {
                if (checkNext) {
                    if (!myIter2.hasNext()) {
                        return null;
                    }
                    checkNext = false;
                } else {
                    TreeNode6 current = myIter2.next();
                    if (current.findNode(item) != null) {
                        return current;
                    }
                    checkNext = true;
                }
            }
        }
    }
	
    // Удалить узел элемента
    public void removeItem(ChildItem item) {
        if (this.children == null) {
            return;
        }
        // findNode yields the direct child that holds or contains the item, and that node is
        // removed from its parent's list; its own parent link is left as it was.
        TreeNode6 foundNode = this.findNode(item);
        if (foundNode != null) {
            TreeNode6 parent = foundNode.getParent();
            if (parent != null && parent.getChildren() != null) {
                parent.getChildren().remove(foundNode);
            }
        }
    }
    
    // Получить снимок
    @Override
    public TreeNode3 buildTree(boolean count) {
        // A child whose copy throws is logged under keys[1] with its stack trace and left out,
        // while its siblings are still copied. Only the top call, with count true, runs
        // countNodes; an exception there is passed up unchanged through rethrow.
        int[] currentGuard = TreeModel.getGuard();
        TreeNode3 thisCopy = new TreeNode3();
        thisCopy.setContent(new NodeTransferable(this));
        if (this.children != null) {
            Iterator<TreeNode6> myIter = this.children.iterator();
            boolean checkNext = currentGuard == null;
            while (true) {
                if (checkNext) {
                    if (!myIter.hasNext())
                        break;
                    checkNext = false;
                } else {
                    TreeElement child = myIter.next();
                    try {
                        TreeNode3 childCopy = child.buildTree(false);                
                        thisCopy.addChild(childCopy);
		    } catch(Exception e1) { Log.logger.error(keys[1]); Log.logger.error(Log.getStackTrace(e1)); }
                    checkNext = true;
                }
            }
        }
	try {
        	if (count)
        		thisCopy.countNodes();
        	return thisCopy;
	} catch(Exception e2) { throw rethrow(e2); }
    }

    // Пробрасывает исключение без обёртки
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception leaves without being
        // wrapped or declared; the RuntimeException return type only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }

	private static final String[] keys;

	static {
		// Builds the two keys with the same slice and XOR scheme as TreeModel, here with a fixed
		// key of 58 and one packed text.
		String[] temp = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = 12;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			// Расшифровка строки: первый символ обрабатывается до проверки длины
			do {
				switch (index % 7) {
					case 0:  chars[index] = (char)(chars[index] ^ (58 ^ '}')); break;
					case 1:  chars[index] = (char)(chars[index] ^ (58 ^ 'Q')); break;
					case 2:  chars[index] = (char)(chars[index] ^ (58 ^ '\u001D')); break;
					case 3:  chars[index] = (char)(chars[index] ^ (58 ^ 'F')); break;
					case 4:  chars[index] = (char)(chars[index] ^ (58 ^ ';')); break;
					case 5:  chars[index] = (char)(chars[index] ^ (58 ^ '+')); break;
					default:  chars[index] = (char)(chars[index] ^ (58 ^ '\u0017')); break;
				}
				index++;
			} while (index < chars.length);
			temp[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
			} else {
				keys = temp;
				break;
			}
		}
	}
}
