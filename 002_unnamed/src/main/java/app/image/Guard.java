package app.image;

// A token that keeps shared resources (images, textures) alive while its owner holds them. Bound to a texture
// source, it is asked whether the source is in its owner's visible range (a plain guard keeps all it holds).
public interface Guard<T> extends Bindable<T> {

	static <T> Guard<T> of(Object owner) {
		// Each call makes a new guard, but guards of the same owner are equal, because a record
		// compares its components.
		return new Owned<>(owner);
	}

	static <T> Guard<T> create() {
		// A fresh Object as owner makes this guard equal to no other.
		return of(new Object());
	}

	static <T> Guard<T> forObserver(Object observer) {
		return of(observer);
	}

	default boolean isInVisibleRange(TextureSource<? extends T> source) {
		return true;
	}

	@Override
	default boolean isEquivalent(TextureSource<? extends T> source) {
		// Equivalence is visibility, so a plain guard is equivalent to every source.
		return isInVisibleRange(source);
	}

	record Owned<T>(Object owner) implements Guard<T> {
	}
}
