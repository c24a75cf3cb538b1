package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

import java.util.List;

// a direction given by two clicks: the vector from the first clicked point to the second
public class SelectTool extends TaskBase {

    public SelectTool() {
    }

    public SelectTool(int iconSize, List<ButtonFactory> buttonFactories) {
        super(iconSize, buttonFactories);
    }

    @Override
    public List<HandlerRegistry> getBindings() {
        HandlerRegistry click = new HandlerRegistry(ClickEvent.class, newKey(), getLabel());
        // The same binding twice: the task waits for two clicks, which are read back as points 0
        // and 1.
        return CollectionUtils.asList(click, click);
    }

    @Override
    public Messages newKey() {
        return new Messages("select");
    }

    @Override
    public String getLabel() {
        return "";
    }

    // the point of the index-th click
    public DoublePoint3 getPoint(int index) {
        return ((ClickEvent) items.get(index)).getPoint();
    }

    @Override
    public Object run() {
        // Second point minus first, e.g. clicks at (1,0,0) then (4,2,0) give (3,2,0).
        DoubleVector3 direction = new DoubleVector3(getPoint(1));
        direction.sub(getPoint(0));
        return direction;
    }
}
