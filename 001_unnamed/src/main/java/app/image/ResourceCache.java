package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;

// the images made from one template image (the shared cache CacheHolder sets up): its filter tells which of them may be
// reused; load reads the template image and fails when it cannot be read
public class ResourceCache {
	private final BaseImage2 template;
	private ResourceFilter<BufferedImage> filter = ResourceFilter.alwaysFalse();

	public ResourceCache(BaseImage2 template) {
		this.template = template;
	}

	public ResourceCache withFilter(ResourceFilter<BufferedImage> filter) {
		this.filter = filter;
		return this;
	}

	public void load() throws IOException {
		// prepare(true) clears an earlier failure first; the message is the template's toString
		if (!template.prepare(true))
			throw new IOException(String.valueOf(template));
	}
}
