package app.core;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

import annotations.NewInstance;
import annotations.NotNull;
import annotations.Nullable;
import unnamed.CollectionUtils;
import unnamed.ImageFormat;
import unnamed.LayerSpec;
import unnamed.Log;

@Deprecated
public class ImageResource extends BaseResource {
	@NotNull
	final ImageKey<?> source;
	@NotNull
	final LoadMode policy;
	@Nullable
	final IntBounds4 listener;
	final boolean transparent;
	private static final String[] messages;

	// Decodes the message table; the second part uses another seed
	static {
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0010';
		int offset = -1;
		int seed = 61;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 89;
						break;
					case 1:
						key = 109;
						break;
					case 2:
						key = 7;
						break;
					case 3:
						key = 2;
						break;
					case 4:
						key = 77;
						break;
					case 5:
						key = 69;
						break;
					default:
						key = 86;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000f';
			offset = -1;
			seed = 1;
			secondPart = true;
		}
		messages = decoded;
	}

	@Override
	protected ImageResource clone() {
		return new ImageResource(this);
	}

	public ImageResource withoutListener() {
		return of(source, policy, null);
	}

	public static <K> ImageResource of(@NotNull Loader2<K> loader, @NotNull K name) {
		return of(loader, name, LoadMode.ANY);
	}

	public static ImageResource ofImage(@NotNull BufferedImage image) {
		return new ImageResource(image);
	}

	@NotNull
	public static <K> ImageResource of(@NotNull Loader2<K> loader, @NotNull K name, @NotNull LoadMode policy, @Nullable IntBounds4 listener) {
		return of(new ImageKey<>(loader, name), policy, listener);
	}

	public static ImageResource of(@NotNull ImageKey<?> loader) {
		return of(loader, LoadMode.ANY);
	}

	@NotNull
	public static <K> ImageResource of(@NotNull Loader2<K> loader, @NotNull K name, @NotNull LoadMode policy) {
		return of(new ImageKey<>(loader, name), policy, null);
	}

	@NotNull
	public static ImageResource of(@NotNull ImageKey<?> loader, @NotNull LoadMode policy) {
		return of(loader, policy, null);
	}

	@NotNull
	public static ImageResource of(@Nullable ImageKey<?> loader, @NotNull LoadMode policy, @Nullable IntBounds4 listener) {
		return of(loader, policy, listener, false);
	}

	@NotNull
	public static ImageResource of(@Nullable ImageKey<?> loader, @NotNull LoadMode policy, @Nullable IntBounds4 listener, boolean transparent) {
		if (loader == null) {
			Log.logger.error(messages[4]);
			loader = EmptyResource.emptyLocator;
		}
		if (loader.isLayer()) {
			if (listener != null) {
				Log.logger.warn(messages[6]);
			}
			return ((LayerSpec) loader).resolve(policy);
		}
		return new ImageResource(loader, policy, listener, transparent);
	}

	protected ImageResource(@NotNull ImageKey<?> loader, LoadMode policy, IntBounds4 listener,
			boolean transparent) {
		this.source = loader.unwrap();
		this.policy = Objects.requireNonNull(policy, messages[0]);
		this.listener = listener;
		this.transparent = transparent;
	}

	protected ImageResource(@NotNull ImageResource from) {
		this(from.source, from.policy, from.listener, from.transparent);
	}

	protected ImageResource(@NotNull BufferedImage image) {
		this.policy = LoadMode.ANY;
		this.listener = null;
		this.transparent = false;
		this.source = new BufferedImageSource(image);
	}

	@NotNull
	@Override
	public Class<?> getType() {
		return BufferedImage.class;
	}

	@Override
	public Loader2<?> getSource() {
		return source.loader;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageResource)) {
			return false;
		}
		ImageResource that = (ImageResource) o;
		return CollectionUtils.equal(listener, that.listener) &&
				CollectionUtils.equal(policy, that.policy) &&
				CollectionUtils.equal(transparent, that.transparent) &&
				CollectionUtils.equal(source, that.source);
	}

	@Override
	public int hashCode() {
		return Objects.hash(listener, policy, transparent, source);
	}

	/**
	 * @return the size to scale the image to when it is read, or {@code null} for its own size
	 */
	@Nullable
	public Dimension getTargetSize() {
		return listener != null ? new Dimension(listener.x, listener.y) : null;
	}

	public boolean isTransparent() {
		return transparent;
	}

	@NewInstance
	public ImageResource asTransparent() {
		return new ImageResource(source, policy, listener, true);
	}

	@NewInstance
	public ImageResource applyTransforms(ImageFormat...formats) {
		final ImageResource imageResource = new ImageResource(this.source, policy, listener, this.isTransparent());
		imageResource.source.applyTransforms(formats);
		return imageResource;
	}

	@Override
	public String toString() {
		String sourceString = source.toString();
		String policyString = policy.toString();
		String result = messages[3] + sourceString
				+ messages[5] + policyString
				+ messages[2] + transparent;
		if(listener != null) {
			String listenerString = listener.toString();
			result = result + messages[1] + listenerString;
		}
		return result;
	}
}
