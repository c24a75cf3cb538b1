package unnamed;

import geometry2.FloatVector3;

import java.util.List;

// a point picked by one click, given as the vector to it
public class PickTool extends TaskBase {

    @Override
    public List<HandlerRegistry> getBindings() {
        // One binding: a single click event under the "pick" key.
        return CollectionUtils.asList(new HandlerRegistry(ClickEvent.class, newKey(), getLabel()));
    }

    @Override
    public Messages newKey() {
        return new Messages("pick");
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public Object run() {
        // Takes the first gathered item as a ClickEvent; no item or another type throws.
        return new FloatVector3(((ClickEvent) items.get(0)).getPoint());
    }
}
