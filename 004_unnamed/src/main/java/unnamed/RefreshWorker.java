/*
 * A background task that applies the given set of data changes to a scene item, passing true for
 * both flags, and returns 0.
 */
package unnamed;

import java.util.Set;

class RefreshWorker extends BackgroundTask2 {
	final SetOwner ownerPanel;
	private final SceneItem2 sceneItem;
	private final Set dataChanges;

	RefreshWorker(SetOwner ownerPanel, SceneItem2 sceneItem, Set dataChanges) {
		this.ownerPanel = ownerPanel;
		this.sceneItem = sceneItem;
		this.dataChanges = dataChanges;
	}

	@Override
	public Integer doInBackground() {
		sceneItem.applyChanges(dataChanges, true, true);

		return 0;
	}
}
