package unnamed;

import java.util.EventListener;

/**
 * Every callback has an empty default, so an observer overrides only what it handles. As an
 * EventListener it can be kept in a Swing EventListenerList.
 */
public interface ChartObserver extends EventListener {
	default void onEventA(ModelEvent event) {
	}

	default void onEventB(ModelEvent event) {
	}

	default void onEventC(ModelEvent event) {
	}

	default void onEventD(ModelEvent event) {
	}

	default void onEventE(ModelEvent event) {
	}

	default void onEventF(ModelEvent event) {
	}

	default void onEventG(ModelEvent event) {
	}

	default void onEventH(ModelEvent event) {
	}

	default void onEventI(ModelEvent event) {
	}

	default void onEventJ(ModelEvent event) {
	}

	default void onEventK(ModelEvent event) {
	}

	default void onEventL(ModelEvent event) {
	}

	default void forwardEventM(ModelEvent event) {
	}

	default void onEventN(ModelEvent event) {
	}

	default void forwardEventO(ModelEvent event) {
	}

	default void forwardEventP(ModelEvent event) {
	}

	default void onEventQ(ModelEvent event) {
	}

	default void forwardEventR(ModelEvent event) {
	}

	default void onEventS(ModelEvent event) {
	}

	default void onEventT(ModelEvent event) {
	}

	default void onEventU(ModelEvent event) {
	}

	default void onEventV(ModelEvent event) {
	}

	default void onEventW(ModelEvent event) {
	}
}
