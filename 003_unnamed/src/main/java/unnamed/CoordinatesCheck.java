package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.vecmath.Tuple2i;

/**
 * Checks that none of the line coordinates is undefined.
 */
public class CoordinatesCheck implements ReportItem {

    private Category2 state = Category2.LINECHECK_COORDINATES;
    private String name;
    private int order;
    private int iFail = -1;
    private Tuple2i[] coordinates;
    
    /**
     * Constructs a check of the given line coordinates.
     * 
     * @param group The name of the category group
     * @param number The index of the line grouped in the category
     * @param coordList The coordinates to be checked
     */
    public CoordinatesCheck(String group, int number, Tuple2i[] coordList) {
        coordinates = new Tuple2i[4];
        this.order = number;
        this.coordinates = coordList;
        this.name = group;
    }

    @Override
    public Category2 getType() {
        return state;
    }

    @Override
    public boolean isHidden() {
        for (int i = 0 ; i < coordinates.length ; i++)
        {
            if (coordinates[i].x == Integer.MIN_VALUE)
                iFail = i * 2;
            if (coordinates[i].y == Integer.MIN_VALUE)
                iFail = i * 2 + 1;
            if (iFail != -1)
            {
            	return false;
            }
        }
        return true;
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
