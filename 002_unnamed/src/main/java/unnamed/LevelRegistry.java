package unnamed;

import java.util.List;
import java.util.Locale;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LevelRegistry {

	private static Locale locale = Locale.getDefault();
	private static Locale fallbackLocale = Locale.getDefault();
	private static final List<Observer> observers = new CopyOnWriteArrayList<>();

	private LevelRegistry() {
	}

	public static void setLocale(Locale newLocale) {
		locale = newLocale;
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
		setFallbackLocale(newLocale);
	}

	// the observer is told of every change of the locales, with the new locale as argument
	public static void addObserverToAll(Observer observer) {
		if (observer != null && !observers.contains(observer))
			observers.add(observer);
	}

	private static void notifyObservers(Locale changed) {
		for (Observer observer : observers)
			observer.update(null, changed);
	}
}
