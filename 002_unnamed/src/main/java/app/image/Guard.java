package app.image;

// A token that keeps shared resources (images, textures) alive while its owner holds them.
public interface Guard<T> {

	static <T> Guard<T> of(Object owner) {
		return new Owned<>(owner);
	}

	static <T> Guard<T> create() {
		return of(new Object());
	}

	static <T> Guard<T> forObserver(Object observer) {
		return of(observer);
	}

	record Owned<T>(Object owner) implements Guard<T> {
	}
}
