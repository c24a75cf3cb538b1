/*
 * Keeps PopupCallback children on a node and routes events to listeners stored in the shared
 * Events registry under that node. The default node keeps its children in a private list, and
 * containsChild searches whatever getChildrenFor returns. dispatch sets the event's source,
 * prepares the event and hands it to each listener Events gives back. fire and fireWith build the
 * Event2 and pass it to dispatch. onEvent and forwardEvent wrap a callback in a type filter and
 * return the wrapper, which is what removeListener needs later.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface Node2 {
  // the default node: it holds the callbacks attached to it
  Node2 DEFAULT = new Node2() {
    private final List<PopupCallback> children = new ArrayList<>();

    @Override
    public PopupCallback[] getChildren() {
      // A new array is returned each time, so callers cannot change the list through it.
      return children.toArray(new PopupCallback[0]);
    }

    @Override
    public void attachTo(PopupCallback e, PropertyBag params) {
      // Uses equals, so attaching an equal callback twice keeps one entry; params is not stored.
      if (!children.contains(e)) children.add(e);
    }
  };

  PopupCallback[] getChildren();

  default PopupCallback[] getChildrenFor(AppearanceProvider ao) {
    return getChildren();
  }

  @Deprecated
  void attachTo(PopupCallback e, PropertyBag params);

  default boolean containsChild(PopupCallback child, AppearanceProvider ao) {
    int[] flags = PopupCallback.controlFlags();
    PopupCallback[] children = getChildrenFor(ao);
    if (children == null) return false;
    int i = 0;
    // without flags the first child is compared before the bound is checked
    boolean checkBound = flags != null;
    while (true) {
      if (checkBound) {
        if (i >= children.length) return false;
        checkBound = false;
        continue;
      }
      // Compares by identity, unlike the equals check in attachTo.
      if (children[i] == child) return true;
      i++;
      checkBound = true;
    }
  }

  default void addListener(Listener l) { Events.add(this, l); }

  default void removeListener(Listener l) { Events.remove(this, l); }

  default Listener onEvent(EventType et, Runnable c) {
    Listener l = e -> {
      // EventType.ANYTHING matches every event type.
      if (et == EventType.ANYTHING || e.getType() == et) {
        c.run();
      }
    };
    addListener(l);
    return l;
  }

  default Listener forwardEvent(EventType et, Listener l) {
    Listener forwarder = (e) -> {
      if (et == EventType.ANYTHING || e.getType() == et)
        l.handle(e);
    };
    addListener(forwarder);
    return forwarder;
  }

  default void removeAllListeners() {Events.removeAll(this); }

  default void dispatch(Event2 e) {
    e.setSource(this);
    int[] flags = PopupCallback.controlFlags();
    e.prepare();
    Iterator itType = Events.listeners(this).iterator();
    // without flags the first listener is called before hasNext is checked
    boolean checkNext = flags != null;
    while (true) {
      if (checkNext) {
        if (!itType.hasNext())
          return;
        checkNext = false;
      } else {
        Listener l = (Listener) itType.next();
        l.handle(e);
        // With flags present, a listener that stops propagation ends the loop.
        if (!e.isPropagating() && flags != null)
          return;
        checkNext = true;
      }
    }
  }

  default void fire(EventType type) {
    dispatch(new Event2(type, this));
  }

  default void fireWith(EventType type, PropertyBag params) {
    int[] flags = PopupCallback.controlFlags();
    // A null params picks the two-argument Event2 constructor.
    if (null == params) {
      dispatch(new Event2(type, this));
      if (null != flags) return;
    }

    dispatch(new Event2(type, this, params));
  }
}
