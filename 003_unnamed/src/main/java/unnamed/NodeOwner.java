package unnamed;

import app.fetch.AbstractPage;

// what holds a node's page images: each image named by its key
public interface NodeOwner {

	boolean has(ImageKey key);

	AbstractPage getPage(ImageKey key);

	// the page of that image, bound to be loaded
	AbstractPage loadPage(ImageKey key);
}
