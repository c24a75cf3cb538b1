package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface Filterable {
	default Filterable filter(Predicate<Element3> predicate) {
		return null;
	}

	default List<Element3> stream(int n, boolean flag) {
		return null;
	}

	String getLabel2();

	Object findValue(String string, String... strings);

	Collection<MenuEntry> findMatches(ClickContext context);

	Stream<PropertyKey3> streamElements();

	boolean isReady2();

	boolean isValid();

	CompletableFuture<Boolean> isReadyAsync();

	long count();

	Iterator<Element3> everyNth(int n);

	String getDescription();
}
