package unnamed;

import geom.Direction3f;

import java.util.ArrayList;
import java.util.List;

// a campaign: its name and the stops of its route, in order
public class CampaignDocument {
    private String name;
    /**
     * getItems hands out this same list, so a caller's edits change the route and may need
     * refresh() after.
     */
    private final List<CampaignStop> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CampaignStop> getItems() {
        return items;
    }

    // a new stop at the end of the route
    public CampaignStop addItem(int index, Direction3f position, float angle, String measure, long duration, String note) {
        CampaignStop stop = new CampaignStop(index, position, angle, measure, duration, note);
        items.add(stop);
        return stop;
    }

    // the stops numbered again in their order, as the table numbers its rows
    public void refresh() {
        for (int i = 0; i < items.size(); i++) {
            // Only the index is renumbered; each stop's name keeps the number it was given at
            // construction.
            items.get(i).setIndex(i);
        }
    }
}
