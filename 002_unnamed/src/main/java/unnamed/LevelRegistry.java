package unnamed;

import java.util.List;
import java.util.Locale;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LevelRegistry {

	private static Locale locale = Locale.getDefault();
	private static Locale fallbackLocale = Locale.getDefault();
	/**
	 * Copy-on-write, so observers may be added while a notification loop is running.
	 */
	private static final List<Observer> observers = new CopyOnWriteArrayList<>();

	private LevelRegistry() {
	}

	public static void setLocale(Locale newLocale) {
		locale = newLocale;
		// Observers are notified even when the locale is unchanged.
		notifyObservers(newLocale);
	}

	public static void setFallbackLocale(Locale newLocale) {
		fallbackLocale = newLocale;
		notifyObservers(newLocale);
	}

	public static Locale getFallbackLocale() {
		return fallbackLocale;
	}

	public static void setAllLocales(Locale newLocale) {
		setLocale(newLocale);
		// Observers are told twice, once for each locale.
		setFallbackLocale(newLocale);
	}

	// the observer is told of every change of the locales, with the new locale as argument
	public static void addObserverToAll(Observer observer) {
		// Null and repeated observers are ignored.
		if (observer != null && !observers.contains(observer))
			observers.add(observer);
	}

	// the observer is told of changes on the given channels; the registry tells every observer of every change (GUESS)
	public static void addObserverTo(Observer observer, Object channels) {
		addObserverToAll(observer);
	}

	// a length given in metres, the unit raw lengths are held in (GUESS: "at pivot" = the raw unit)
	public static Measure<Flag> createAtPivotLeft(float value) {
		return new Measure<>(LengthUnit.METRE, value);
	}

	public static Measure<Flag> createInUnit(AreaUnit unit, float value) {
		return new Measure<>(unit, value);
	}

	// a point's component as a measure: coordinates are lengths in metres, angles in radians, the rest plain numbers
	public static Object toMeasure(PointComponent component, double value) {
		switch (component) {
			case X:
			case Y:
			case Z:
				return new Measure<Flag>(LengthUnit.METRE, value);
			case THETA:
			case PHI:
			case PSI:
				return new Measure<Flag>(AngleUnit.RADIAN, value);
			default:
				// Other components come back as the plain double.
				return value;
		}
	}

	private static void notifyObservers(Locale changed) {
		for (Observer observer : observers)
			observer.update(null, changed);
	}
}
