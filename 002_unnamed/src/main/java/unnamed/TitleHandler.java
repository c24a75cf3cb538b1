package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.themes.basic.BasicDockTitle;
import bibliothek.gui.dock.title.DockTitleVersion;

/**
 * Title made by a {@link ListenableTitleFactory}; tells the factory's listeners it was created.
 */
class TitleHandler extends BasicDockTitle {
  TitleHandler(Dockable dockable, DockTitleVersion version, ListenableTitleFactory factory) {
    super(dockable, version);
    // Listeners are called inside the constructor, after the base title is built and before the
    // factory gets the title back.
    for (TitleListener listener : factory.getTitleListeners()) {
      listener.titleCreated(this);
    }
  }
}
