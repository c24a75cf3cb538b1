package unnamed;

import geometry2.DoublePoint3;

import java.util.List;

// a distance given by two clicks: how far the second clicked point lies from the first
public class MeasureTool extends TaskBase {

    public MeasureTool() {
    }

    public MeasureTool(int iconSize, List<ButtonFactory> buttonFactories) {
        super(iconSize, buttonFactories);
    }

    @Override
    public List<HandlerRegistry> getBindings() {
        HandlerRegistry click = new HandlerRegistry(ClickEvent.class, newKey(), getLabel());
        // The same click binding twice: run reads items 0 and 1, so both must be ClickEvents.
        return CollectionUtils.asList(click, click);
    }

    @Override
    public Messages newKey() {
        return new Messages("measure");
    }

    @Override
    public String getLabel() {
        return "";
    }

    // the point of the index-th click
    public DoublePoint3 getPoint(int index) {
        // An item of another type makes this cast throw ClassCastException.
        return ((ClickEvent) items.get(index)).getPoint();
    }

    @Override
    public Object run() {
        return getPoint(0).distance(getPoint(1));
    }
}
