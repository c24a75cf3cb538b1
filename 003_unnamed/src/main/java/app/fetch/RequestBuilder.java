package app.fetch;

import annotations.CheckReturnValue;
import annotations.NotNull;
import annotations.Nullable;
import java.awt.image.BufferedImage;
import java.util.Objects;

import unnamed.CollectionUtil;
import unnamed.ImageFormat;
import unnamed.Log;
import unnamed.TextureData;

@Deprecated
public class RequestBuilder extends BaseRequest {

	@NotNull
	final ModelRequest<?> source;
	@NotNull
	final CacheStrategy strategy;
	@Nullable
	final IntRange4 transformation;
	final boolean cacheable;

	public boolean isCacheable() {
		return this.cacheable;
	}

	// where the requested model comes from: its source request's location
	public String getLocation() {
		return this.source.getLocation();
	}

	@CheckReturnValue
	public RequestBuilder copyAsSingle() {
		return new RequestBuilder(this.source, this.strategy, this.transformation, true);
	}

	public static <K> RequestBuilder forModel(@NotNull ModelLoader<K> loader, @NotNull K model) {
		return forModelWith(loader, model, CacheStrategy.ANY);
	}

	public static RequestBuilder forImage(@NotNull BufferedImage image) {
		return new RequestBuilder(image);
	}

	public static RequestBuilder forRequest(@NotNull ModelRequest<?> request) {
		return forRequestWith(request, CacheStrategy.ANY);
	}

	// a texture's request as its builder (a texture's own builder, see create)
	public static RequestBuilder of(@NotNull ModelRequest<?> request) {
		return forRequest(request);
	}

	@NotNull
	public static RequestBuilder forRequestWith(@NotNull ModelRequest<?> request, @NotNull CacheStrategy strategy) {
		return forRequestWithTransform(request, strategy, null);
	}

	@NotNull
	public static RequestBuilder forRequestWithTransform(
		@Nullable ModelRequest<?> request,
		@NotNull CacheStrategy cacheAll,
		@Nullable IntRange4 range) {
		return create(request, cacheAll, range, false);
	}

	@NotNull
	public static RequestBuilder create(
		@Nullable ModelRequest<?> request,
		@NotNull CacheStrategy eagerStore,
		@Nullable IntRange4 transform,
		boolean safetyCheck) {
		if (request == null) {
			Log.logger.error(messages[1]);
			request = MemoryResource.defaultRef;
		}

		if (request.isTextureData()) {
			if (transform != null) {
				Log.logger.warn(messages[2]);
			}

			return ((TextureData)request).toRequest(eagerStore);
		} else {
			return new RequestBuilder(request, eagerStore, transform, safetyCheck);
		}
	}

	@Override
	protected RequestBuilder clone() {
		return new RequestBuilder(this);
	}

	@NotNull
	public static <K> RequestBuilder forModelWith(
		@NotNull ModelLoader<K> loader, @NotNull K model, @NotNull CacheStrategy validate) {
		return forRequestWithTransform(new ModelRequest<>(loader, model), validate, null);
	}

	@NotNull
	public static <K> RequestBuilder forModelWithTransform(
		@NotNull ModelLoader<K> loader,
		@NotNull K model,
		@NotNull CacheStrategy cacheFormat,
		@Nullable IntRange4 additionalScope) {
		return forRequestWithTransform(new ModelRequest<>(loader, model), cacheFormat, additionalScope);
	}

	protected RequestBuilder(
		@NotNull ModelRequest<?> source,
		CacheStrategy strategy,
		IntRange4 transformation,
		boolean dst) {
		this.source = source.copy();
		this.strategy = Objects.requireNonNull(strategy, messages[6]);
		this.transformation = transformation;
		this.cacheable = dst;
	}

	protected RequestBuilder(@NotNull RequestBuilder cloning) {
		this(cloning.source, cloning.strategy, cloning.transformation, cloning.cacheable);
	}

	protected RequestBuilder(@NotNull BufferedImage image) {
		this.strategy = CacheStrategy.ANY;
		this.transformation = null;
		this.cacheable = false;
		this.source = new ImageModelRequest(image);
	}

	@Override
	@NotNull
	public Class<?> getResourceClass() {
		return BufferedImage.class;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other instanceof RequestBuilder == false) {
			return false;
		} else {
			RequestBuilder another = (RequestBuilder) other;
			if (CollectionUtil.equal(this.transformation, another.transformation)
			    && CollectionUtil.equal(this.strategy, another.strategy)
			    && CollectionUtil.equal(this.cacheable, another.cacheable)
			    && CollectionUtil.equal(this.source, another.source)) {
				return true;
			}

			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.transformation, this.strategy, this.cacheable, this.source);
	}

	@CheckReturnValue
	public RequestBuilder withTransforms(ImageFormat... replacements) {
		RequestBuilder request = new RequestBuilder(this.source, this.strategy, this.transformation, this.isCacheable());
		request.source.addFormats(replacements);
		return request;
	}

	@Override
	public String toString() {
		return messages[0]
			+ this.source
			+ messages[5]
			+ this.strategy
			+ messages[3]
			+ this.cacheable
			+ (this.transformation != null ? messages[4] + this.transformation : "");
	}

	public RequestBuilder withoutTransform() {
		return forRequestWithTransform(this.source, this.strategy, null);
	}

	@Override
	public ModelLoader<?> getModelLoader() {
		return this.source.loader;
	}

	private static final String[] messages;

	// Decodes the message table from two packed sources, XOR-ing each chunk in place.
	static {
		String[] literals = new String[7];
		int literalIndex = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0005';
		int start = -1;

		chunks:
		while (true) {
			int key = 31;
			start++;
			String chunk = packed.substring(start, start + chunkLength);
			int mode = -1;

			while (true) {
				int chunkMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int chunkKey = key;
				boolean checkDone = charCount > 1;

				while (true) {
					if (checkDone) {
						if (charCount <= position) {
							String literal = new String(chars).intern();
							switch (chunkMode) {
								case 0:
									literals[literalIndex++] = literal;
									if ((start += chunkLength) < packedLength) {
										chunkLength = packed.charAt(start);
										break;
									}
									messages = literals;
									break chunks;
								default:
									literals[literalIndex++] = literal;
									if ((start += chunkLength) < packedLength) {
										chunkLength = packed.charAt(start);
										continue chunks;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u000f';
									start = -1;
									break;
							}

							key = 70;
							start++;
							chunk = packed.substring(start, start + chunkLength);
							mode = 0;
							break;
						}

						checkDone = false;
						continue;
					}

					int index = position;
					while (true) {
						int mask;
						switch (position % 7) {
							case 0:
								mask = 69;
								break;
							case 1:
								mask = 45;
								break;
							case 2:
								mask = 10;
								break;
							case 3:
								mask = 16;
								break;
							case 4:
								mask = 4;
								break;
							case 5:
								mask = 84;
								break;
							default:
								mask = 28;
								break;
						}

						chars[index] = (char) (chars[index] ^ (chunkKey ^ mask));
						position++;
						if (chunkKey != 0) {
							checkDone = true;
							break;
						}
						index = chunkKey;
					}
				}
			}
		}
	}
}
