/*
 * Holds the decoded images (irgb, depth, mask and three extras, each nullable) together with a
 * non-null ResultCode. replaceCode and each with method return a new result that swaps one part
 * and passes the other image references through unchanged, so results share image objects. Success
 * is judged only by the code, while hasImages and getSize look only at the images.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

public record DecodeResult(@Nullable BufferedImage irgb, 
	@Nullable BufferedImage depth,
	@Nullable BufferedImage mask,
	@Nullable BufferedImage extra1,
	@Nullable BufferedImage extra2,
	@Nullable BufferedImage extra3,
	@NotNull ResultCode code) 
{
	/**
	 * Leaves all three extras null.
	 */
	public DecodeResult(@Nullable BufferedImage irgb, @Nullable BufferedImage depth, @Nullable BufferedImage mask, @NotNull ResultCode code) 
	{ this(irgb, depth, mask, null, null, null, code);
	}

	public DecodeResult(@Nullable BufferedImage irgb, @Nullable BufferedImage depth, @Nullable BufferedImage mask, @Nullable BufferedImage extra1, @Nullable BufferedImage extra2, @Nullable BufferedImage extra3, @NotNull ResultCode code) 
	{
		Objects.requireNonNull(code);
		
		this.irgb = irgb;
		this.depth = depth;
		this.mask = mask;
		this.extra1 = extra1;
		this.extra2 = extra2;
		this.extra3 = extra3;
		this.code = code;
	}

	/**
	 * Gives a result with no images, so hasImages is false and getSize is 0 by 0.
	 */
	public static DecodeResult emptyWithCode(@NotNull ResultCode code) 
	{ return new DecodeResult(null, null, null, null, null, null, code);
	}
	
	public @NotNull DecodeResult replaceCode(@NotNull ResultCode code) 
	{ return new DecodeResult(irgb, depth, mask, extra1, extra2, extra3, code);
	}
	
	public DecodeResult withMask(@Nullable BufferedImage mask) 
	{ return new DecodeResult(irgb, depth, mask, extra1, extra2, extra3, code);
	}
	
	public DecodeResult withIrgb(@Nullable BufferedImage irgb) 
	{ return new DecodeResult(irgb, depth, mask, extra1, extra2, extra3, code);
	}
	
	public DecodeResult withDepth(@Nullable BufferedImage depth) 
	{ return new DecodeResult(irgb, depth, mask, extra1, extra2, extra3, code);
	}
	
	public DecodeResult withExtras(@Nullable BufferedImage extra1, @Nullable BufferedImage extra2, @Nullable BufferedImage extra3) 
	{ return new DecodeResult(irgb, depth, mask, extra1, extra2, extra3, code);
	}
	
	public boolean isSuccess()
	{ return matchesCode(ResultCode.SUCCESS);
	}
	
	/**
	 * Compares by identity; since code is never null, passing null never matches.
	 */
	public boolean matchesCode(@Nullable ResultCode code)
	{ return this.code == code;
	}
	
	/**
	 * mask and the extras are not required, so a result with only irgb and depth counts as having
	 * images.
	 */
	public boolean hasImages()
	{ return irgb != null && depth != null;
	}
	
	/**
	 * Size comes only from depth, so a result with irgb but no depth reports 0 by 0.
	 */
	public @NotNull Dimension getSize()
	{ return depth == null 
			? new Dimension(0, 0) 
			: new Dimension(depth.getWidth(), depth.getHeight());
	}
	
	public @Nullable BufferedImage irgb() {
		return irgb;
	}
	public @Nullable BufferedImage depth() {
		return depth;
	}
	public @Nullable BufferedImage mask() {
		return mask;
	}
	public @Nullable BufferedImage extra1() {
		return extra1;
	}
	public @Nullable BufferedImage extra2() {
		return extra2;
	}
	public @Nullable BufferedImage extra3() {
		return extra3;
	}
	public @NotNull ResultCode code() {
		return code;
	}
}
