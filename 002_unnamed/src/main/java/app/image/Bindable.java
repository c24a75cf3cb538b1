package app.image;

import java.util.Objects;

public interface Bindable<T> {
	boolean isEquivalent(TextureSource<? extends T> source);

	static <T> Bindable<T> of(T token) {
		// Matches a source whose value equals the token; a null token matches only a null value.
		return source -> Objects.equals(source.getValue(), token);
	}
}
