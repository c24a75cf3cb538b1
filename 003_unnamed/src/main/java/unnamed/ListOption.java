package unnamed;

import geom.Point33;

import java.util.ArrayList;
import java.util.List;

// an option whose value is a list of vertices (VertexListTable lists it): the points, in the option's own frame (the flags
// asking for world coordinates get the same points; GUESS), none editable and without speeds until the option says so
public class ListOption implements PositionItem {
    private final List<Point33> points = new ArrayList<>();

    @Override
    public Position2 getPositionType() {
        return Position2.VERTEX_LIST;
    }

    /**
     * Rows count from 0; a row outside the list throws IndexOutOfBoundsException. The world flag
     * is not read.
     */
    public Point33 getVertex(int row, boolean world) {
        return points.get(row);
    }

    /**
     * This returns the option's own list, so a caller that changes it changes the option.
     */
    public List<Point33> getPoints(boolean world) {
        return points;
    }

    // the rows of the full list: the points
    public List<Point33> getListItems(boolean world) {
        return points;
    }

    // GUESS: no row is edited in place and no speeds are kept (nothing sets either)
    public int getEditableRow() {
        return -1;
    }

    public boolean hasSpeeds() {
        return false;
    }

    // GUESS: an option belongs to the application: its bus, and the account of the current application context
    public EventBus getEventBus() {
        // The bus is the shared instance, so every option reports to the same bus.
        return EventBus.getInstance();
    }

    public Account getAccount() {
        return AppContext4.getInstance().getAccount();
    }
}
