/*
 * Holds one MultiSelection root and forwards loadInto to it; setRoot must be called first, because
 * loadInto uses root without a null check.
 */
package unnamed;

import java.util.List;
import java.util.TreeMap;

public class TreeRootHolder {

	private MultiSelection root = null;
	
	public TreeRootHolder() {
		}
	
	public void setRoot(MultiSelection root) {
		this.root = root;
		}
	
	public MultiSelection getRoot() {
		return root;
		}
	
	public void loadInto(List<Group3> _trips, TreeMap<String,MultiSelection> _tripMap,
			boolean prevent) {
		root.loadInto(_trips,_tripMap,prevent);
		}
	
	}
