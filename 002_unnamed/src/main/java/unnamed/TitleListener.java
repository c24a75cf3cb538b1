package unnamed;

import java.util.EventListener;

import bibliothek.gui.dock.title.DockTitle;

/**
 * Informed when a {@link ListenableTitleFactory} creates a new title.
 */
public interface TitleListener extends EventListener {
  /**
   * TitleHandler calls this from its constructor, once per listener for each title.
   */
  void titleCreated(DockTitle title);
}
