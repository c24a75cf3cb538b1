/*
 * Limits a 3D view's selection handling to manual mode. Each applied selection first clears the
 * context's layer and lets the base view apply the set. Then, if the controller's selected item
 * has an enabled resolver, one layer that isolates that resolver is added. The layer uses the
 * document of the passed context, and its label comes from a string table decoded once in the
 * static initializer.
 */
package unnamed;

import app.patch.Isolation;

import java.util.List;
import java.util.Set;

/**
 * A view that, in manual mode, shows the given selection and isolates
 * the item selected in the controller.
 */
class ManualView extends View3D {


	/**
	 * Holds the isolating layer built by the latest call that got that far; a later call that
	 * builds no layer leaves the old value in place.
	 */
	LayerModel selectionNode;
	final MainWindow7 controller;

	ManualView(MainWindow7 controller,
			EventBus aView, ViewMode mode, boolean dock, String title) {
		
		super(aView, mode, dock, title);
		
		this.controller = controller;
	}
	
	@Override
	public void applySelection(Set<Item3> value, AppContext4 context, boolean reset) {

		// Outside manual mode the call is ignored entirely, so neither the layer nor the base
		// selection changes and no repaint is requested.
		if (interactionMode != ViewMode.MANUAL) {
			return;
		}
		// Clearing the layer before the base selection runs keeps layers added by earlier calls
		// from piling up, since each call may add a new one.
		getSceneView().getLayer(context).reset();
		super.applySelection(value, context, reset);
		
		BaseObject selectedItem = controller.getSelectedItem();
		if (selectedItem != null) {
			OrientedBoxShape resolver = selectedItem.getResolver();
			if (resolver != null && resolver.isEnabled()) {
				var document = context.getDocument();
				// Without a document no layer can be built; the error is logged and the method
				// returns before requestRepaint.
				if (document == null) {
					Log.logger.error(strings[0]);
					return;
				}
				selectionNode = new LayerModel(
						document, 
						null, 
						true, 
						strings[1]);
				selectionNode.setIsolation(resolver, Isolation.ISOLATE);
																
				getSceneView().getLayer(context).add(selectionNode, true);
			}
		}
		// Reached also when nothing was isolated, so the base selection change is still redrawn.
		requestRepaint();
	}

	@Override
	protected List<ControlType> getToolbarItems() {
		return compactToolList;
	}
	
	
	private static final String[] strings;
	// decodes the string table
	static {
		String[] queryTable = new String[2];
		int queryIndex = 0;
		
		String enc = "";
		int _pos = enc.length();
		int _u = 75;
		int _padding = 9;
		int _iOff = -1;
		
		for (;;) {
			_iOff++;
			char[] fragment = enc.substring(_iOff, _iOff + _u).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 47;
						break;
					case 1:
						mask = 77;
						break;
					case 2:
						mask = 116;
						break;
					case 3:
						mask = 105;
						break;
					case 4:
						mask = 49;
						break;
					case 5:
						mask = 19;
						break;
					default:
						mask = 99;
						break;
				}
				fragment[charIndex] = (char) (fragment[charIndex] ^ (_padding ^ mask));
				charIndex++;
			} while (charIndex < fragment.length);
			queryTable[queryIndex++] = new String(fragment).intern();
			_iOff += _u;
			
			if (_iOff < _pos) {
				_u = enc.charAt(_iOff);
			}
			else {
				break;
			}
		}
		strings = queryTable;
	}
	
}
