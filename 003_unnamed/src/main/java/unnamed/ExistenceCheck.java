package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

/**
 * The ExistenceCheck class checks whether an item with a given tag exists in a list.
 */
public class ExistenceCheck implements ReportItem {

    private Category2 state = Category2.RF_ALREADY_EXISTS_IN_DE;
    private int index = -1;
    private String name;
    private int order;
    private boolean exists;
    private String message = "";
    
    /**
     * Constructs a <code>ExistenceCheck</code> object that contains the item check.
     * @param group The name of the category group
     * @param number The index of the line grouped in the category
     * @param itemToFind The item looked for (not used by the check)
     * @param tag Tag the items of the list are matched against
     * @param listToFind List to match the item against
     */
    public ExistenceCheck(final String group, int number, String itemToFind, String tag, Item4 listToFind) {
        this.name = group;
        this.order = number;
        boolean[] foundV = {false};
        listToFind.forEachItem(item -> {
            if (foundV[0]) {
                return;
            }
            if (tag.equals(item.getName())) {
                foundV[0] = true;
            }
        });
        exists = foundV[0];
    }

    @Override
    public Category2 getType() {
        return state;
    }

    @Override
    public boolean isHidden() {
        return !exists;
    }

    @Override
    public Map<String, EventListener> getListeners() {
        Map<String, EventListener> listeners = new HashMap<String, EventListener>();
        return listeners;
    }

    @Override
    public String getGroup() {
        return name;
    }

	@Override
	public int getNumber() {
		return order;
	}
}
