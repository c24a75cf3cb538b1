package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Immutable; the with methods return new results that share the same image objects, which are not
 * copied.
 */
public class FilterResult {

	private final BufferedImage image;
	private final BufferedImage mask;
	private final BufferedImage depth;
	private final FilterStatus status;

	public FilterResult(BufferedImage image, BufferedImage mask, BufferedImage depth, FilterStatus status) {
		this.image = image;
		this.mask = mask;
		this.depth = depth;
		this.status = status;
	}

	/**
	 * A status-only result: hasImage is false and getSize gives 0 by 0.
	 */
	public static FilterResult of(FilterStatus status) {
		return new FilterResult(null, null, null, status);
	}

	public FilterResult withStatus(FilterStatus newStatus) {
		return new FilterResult(image, mask, depth, newStatus);
	}

	public FilterResult withImage(BufferedImage newImage) {
		return new FilterResult(newImage, mask, depth, status);
	}

	public FilterStatus getStatus() {
		return status;
	}

	public boolean isSuccess() {
		// Only SUCCESS counts as success.
		return status == FilterStatus.SUCCESS;
	}

	public boolean hasImage() {
		return image != null;
	}

	public BufferedImage getImage() {
		return image;
	}

	public BufferedImage getMaskImage() {
		return mask;
	}

	public Dimension getSize() {
		return image == null ? new Dimension() : new Dimension(image.getWidth(), image.getHeight());
	}
}
