package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

/**
 * Represents the complete result of a rendering operation. Use the {@link #isSuccess()}
 * method to determine whether a result carries an error code or is successful.
 *
 * @param irgb The irgb image.
 * @param depth The depth image.
 * @param mask The mask image.
 * @param code The result code. If this result is a successful result, {@link Context3#SUCCESS}
 *        is used.
 */
public record RenderResult(
	@Nullable BufferedImage irgb,
	@Nullable BufferedImage depth,
	@Nullable BufferedImage mask,
	@Nullable BufferedImage auxA,
	@Nullable BufferedImage auxB,
	@Nullable BufferedImage auxC,
	@NotNull Context3 code
) {

	public RenderResult(@Nullable BufferedImage irgb, @Nullable BufferedImage depth, @Nullable BufferedImage mask, @NotNull Context3 code) {
		this(irgb, depth, mask, null, null, null, code);
	}

	public RenderResult {
		Objects.requireNonNull(code);
	}

	/**
	 * Creates a new render result from a code. All images are {@code null}.
	 *
	 * @param code The code. Must not be {@code null}.
	 * @return The new render result.
	 */
	public static RenderResult ofCode(@NotNull Context3 code) {
		return new RenderResult(null, null, null, null, null, null, code);
	}

	/**
	 * Returns a new render result from this one, with a different code.
	 *
	 * @param code The new code. Must not be {@code null}.
	 * @return A new render result with the same images but a different code.
	 */
	@NotNull
	public RenderResult withCode(@NotNull Context3 code) {
		return new RenderResult(irgb, depth, mask, auxA, auxB, auxC, code);
	}

	/**
	 * Returns a new render result from this one, with a different mask image.
	 *
	 * @param image The new mask image. May be {@code null}.
	 * @return A new render result with the same images and code but a different mask image.
	 */
	public RenderResult withMask(@Nullable BufferedImage image) {
		return new RenderResult(irgb, depth, image, auxA, auxB, auxC, code);
	}

	/**
	 * Returns a new render result from this one, with a different irgb image.
	 *
	 * @param image The new irgb image. May be {@code null}.
	 * @return A new render result with the same images and code but a different irgb image.
	 */
	public RenderResult withIrgb(@Nullable BufferedImage image) {
		return new RenderResult(image, depth, mask, auxA, auxB, auxC, code);
	}

	/**
	 * Returns a new render result from this one, with a different depth image.
	 *
	 * @param image The new depth image. May be {@code null}.
	 * @return A new render result with the same images and code but a different depth image.
	 */
	public RenderResult withDepth(@Nullable BufferedImage image) {
		return new RenderResult(irgb, image, mask, auxA, auxB, auxC, code);
	}

	public RenderResult withAux(@Nullable BufferedImage image, @Nullable BufferedImage image1, @Nullable BufferedImage image2) {
		return new RenderResult(irgb, depth, mask, image, image1, image2, code);
	}

	/**
	 * Determines whether this result is successful; i.e., its code,
	 * {@link #code()}, is equal to {@link Context3#SUCCESS}.
	 *
	 * @return {@code true} if {@link #code()} is {@link Context3#SUCCESS}, {@code false} otherwise.
	 */
	public boolean isSuccess() {
		return hasCode(Context3.SUCCESS);
	}

	/**
	 * Determines whether the code of this result, {@link #code()}, is {@code code}.
	 *
	 * @param code The code. May be {@code null}.
	 * @return {@code true} if {@link #code()} is {@code code}, {@code false} otherwise.
	 */
	public boolean hasCode(@Nullable Context3 code) {
		return this.code == code;
	}

	/**
	 * Returns {@code true} if both the irgb and the depth image are present.
	 *
	 * @return {@code true} if neither the irgb nor the depth image is {@code null}.
	 */
	public boolean hasImages() {
		return irgb != null && depth != null;
	}

	/**
	 * Returns the size of the depth image, or 0 x 0 if there is none.
	 *
	 * @return The size of the depth image.
	 */
	public @NotNull Dimension size() {
		if (depth == null) {
			return new Dimension(0, 0);
		}
		return new Dimension(depth.getWidth(), depth.getHeight());
	}

	/**
	 * Returns the IRGB image from the rendering, or {@code null} if there is none.
	 *
	 * @return The IRGB image, or {@code null}.
	 */
	@Nullable
	public BufferedImage irgb() {
		return irgb;
	}

	/**
	 * Returns the depth image from the rendering, or {@code null} if there is none.
	 *
	 * @return The depth image, or {@code null}.
	 */
	@Nullable
	public BufferedImage depth() {
		return depth;
	}

	/**
	 * Returns the mask image from the rendering, or {@code null} if there is none.
	 *
	 * @return The mask image, or {@code null}.
	 */
	@Nullable
	public BufferedImage mask() {
		return mask;
	}

	@Nullable
    public BufferedImage auxA() {
		return auxA;
	}

	@Nullable
    public BufferedImage auxB() {
		return auxB;
	}

	@Nullable
    public BufferedImage auxC() {
		return auxC;
	}

	/**
	 * Returns the code for this rendering result. For a successful result
	 * this is {@link Context3#SUCCESS}.
	 *
	 * @return The code of this operation result.
	 */
	@NotNull
	public Context3 code() {
		return code;
	}
}
