package unnamed;

import app.fetch.AbstractPage;

// what holds a node's page images: each image named by its key
public interface NodeOwner {

	boolean has(ImageKey key);

	AbstractPage getPage(ImageKey key);

	// the page of that image, bound to be loaded
	AbstractPage loadPage(ImageKey key);

	// what is told of the node: its title, the resolution and the scale of its images
	Info getInfo();

	// what the image of that key is rendered from
	Object getEntry(ImageKey key);

	interface Info {
		String getTitle();

		double getResolution();

		double getScale();
	}
}
