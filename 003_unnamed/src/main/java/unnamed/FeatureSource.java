package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.stream.Stream;

// a source of scan features: its keys, label and lookups, the menu entries it offers, whether it can serve now,
// how many features it holds, and every n-th of them
public interface FeatureSource {

	Stream<PropertyKey> streamItems();

	String getLabel();

	Object lookup(String key, String... fallback);

	Collection<MenuItem> findEvents(MouseContext context);

	boolean isSupported();

	boolean isAvailable();

	CompletableFuture<Boolean> getReadyFuture();

	/**
	 * A source may hold more features than an int can count, so counts stay in long arithmetic.
	 */
	long size();

	Iterator<ScanPoint> everyNth(int n);

	// the source's features that pass the test, as a source of their own
	FeatureSource filter(Predicate<ScanPoint> test);

	// at most max of its features (none given: all), spread over the source by every n-th when asked
	Stream<ScanPoint> stream(int max, boolean spread);

	String getTypeName();
}
