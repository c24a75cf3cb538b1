package unnamed;

/**
 * This single method takes every page-browser event; its values are read by name.
 */
public interface PageListener2 {

	void onPageEvent(PageEvent2 evt);
}
