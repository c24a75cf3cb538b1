/*
 * Connects the document model to the scene. It inserts document items, first turning Element2
 * items into new documents through AppSettings2, and removes items. It also pushes a component's
 * 3D transform and scale to Document4. Each method returns silently when a required argument is
 * null.
 */
package unnamed;

import geometry2.Matrix;

import java.util.List;

import org.jogamp.java3d.Transform3D;

public class SceneUtils
{
	// whether 002 PipeFileParser wraps a parsed root in a new group when text is appended; off unless set
	public static boolean wrapRoot;

	// the node name made from a label: its text without surrounding blanks, runs of blanks made one (GUESS of the rule)
	public static String normalizeName(final String label) {
		return label == null ? "" : label.trim().replaceAll("\\s+", " ");
	}

	/**
	 * Element2 items are replaced before insertion: a ChainLink goes through one
	 * AppSettings2.create overload, and any other Element2 through the BatchSource overload, so an
	 * Element2 that is neither throws ClassCastException. The project comes from the node found by
	 * the element's id.
	 */
	public static void attachNode(final Document4 document, final Document2 e) {
		if (document == null) {
			return;
		}
		if (e == null) {
			return;
		}
		Document2 create = e;
		if (create instanceof Element2) {
			final Element2 element = (Element2)create;
			final ContentProject project = document.findNode(element.getElementId()).getProject();
			if (element instanceof ChainLink) {
				final ChainLink link = (ChainLink)element;
				create = AppSettings2.create(link, project, e.getTarget());
			}
			else {
				final BatchSource batchSource = (BatchSource)element;
				create = AppSettings2.create(batchSource.getSource(), project, true, e.getTarget(), true, null);
			}
		}
		document.insert(create);
	}
	
	/**
	 * Acts only when the document's list already holds the item. Element2 items are also removed
	 * from the controller before the item leaves the document.
	 */
	public static void detachNode(final Document4 document, final Document2 nodeEvent) {
		if (document == null) {
			return;
		}
		if (nodeEvent == null) {
			return;
		}
		final List<Document2> items = document.getDocuments();
		if (items == null) {
			return;
		}
		if (items.contains(nodeEvent)) {
			if (nodeEvent instanceof Element2) {
				final Element2 element = (Element2)nodeEvent;
				document.getController().removeElement(element);
			}
			document.removeItem(nodeEvent);
		}
	}
	
	/**
	 * Copies the provider's Transform3D into a Matrix and applies it with the provider's scale
	 * narrowed to float. The bundle is passed on without a null check.
	 */
	public static void applyTransform(final MainFrame7 mainFrame, final ComponentHost componentHost, final BundleBase bundle) {
		if (mainFrame == null) {
			return;
		}
		if (componentHost == null) {
			return;
		}
		final AppContext4 context = mainFrame.getConfig();
		if (mainFrame.getController() == null) {
			return;
		}
		if (context == null) {
			return;
		}
		final AppearanceProvider appearanceProvider = componentHost.getAppearanceProvider();
		final Transform3D transform3D = appearanceProvider.getTransform();
		final Matrix matrix = new Matrix();
		transform3D.get(matrix);
		Document4.applyMatrix(matrix, (float)appearanceProvider.getScale(), bundle);
	}
}
