package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface Filterable {
	// the elements of this source that the predicate accepts, as a source of their own (as 001 RenderSource.filter)
	default Filterable filter(Predicate<Element3> predicate) {
		// The wrapper keeps this source as its base. Only everyNth and count filter; every other
		// call answers from the unfiltered base.
		Filterable base = this;
		return new Filterable() {
			@Override
			public Iterator<Element3> everyNth(int n) {
				Iterator<Element3> elements = base.everyNth(n);
				return new Iterator<Element3>() {
					private Element3 next;

					@Override
					public boolean hasNext() {
						// Pulls from the base until one element passes. A null base iterator
						// counts as empty, and repeated hasNext calls skip nothing. An element
						// that is null is dropped even if the predicate accepts it.
						while (next == null && elements != null && elements.hasNext()) {
							Element3 element = elements.next();
							if (predicate.test(element))
								next = element;
						}
						return next != null;
					}

					@Override
					public Element3 next() {
						if (!hasNext())
							throw new NoSuchElementException();
						Element3 element = next;
						// Clearing next makes the following hasNext fetch a fresh element instead
						// of returning this one again.
						next = null;
						return element;
					}
				};
			}

			@Override
			public long count() {
				long count = 0;
				// Walks the filtered elements to count them, so each count runs the predicate over
				// the whole base again.
				for (Iterator<Element3> it = everyNth(1); it.hasNext(); it.next())
					count++;
				return count;
			}

			@Override
			public String getLabel2() {
				return base.getLabel2();
			}

			@Override
			public Object findValue(String string, String... strings) {
				return base.findValue(string, strings);
			}

			@Override
			public Collection<MenuEntry> findMatches(ClickContext context) {
				return base.findMatches(context);
			}

			@Override
			public Stream<PropertyKey3> streamElements() {
				return base.streamElements();
			}

			@Override
			public boolean isReady2() {
				return base.isReady2();
			}

			@Override
			public boolean isValid() {
				return base.isValid();
			}

			@Override
			public CompletableFuture<Boolean> isReadyAsync() {
				return base.isReadyAsync();
			}

			@Override
			public String getDescription() {
				return base.getDescription();
			}
		};
	}

	// every n-th element of this source as a stream; parallel lets the stream run on several threads (GUESS of the flag)
	default Stream<Element3> stream(int n, boolean parallel) {
		Iterator<Element3> elements = everyNth(n);
		// A source without an iterator gives an empty stream rather than failing.
		if (elements == null)
			return Stream.empty();
		return StreamSupport.stream(Spliterators.spliteratorUnknownSize(elements, Spliterator.ORDERED), parallel);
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
