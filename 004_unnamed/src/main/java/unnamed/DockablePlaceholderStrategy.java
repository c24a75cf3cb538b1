/*
 * Placeholder strategy that derives a path only from BaseAction dockables, asking each for its own
 * placeholder path; any other dockable gets null. Every path counts as valid, and listener
 * registration and station install or uninstall are ignored, so the strategy keeps no state of its
 * own.
 */
package unnamed;

import bibliothek.gui.DockStation;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.station.support.PlaceholderStrategy;
import bibliothek.gui.dock.station.support.PlaceholderStrategyListener;
import bibliothek.util.Path;

@Deprecated
public class DockablePlaceholderStrategy implements PlaceholderStrategy {
    @Deprecated
    public void addListener(PlaceholderStrategyListener placeholderStrategyListener) {
    }

    @Deprecated
    public Path getPlaceholderFor(Dockable dockable) {
        if (dockable instanceof BaseAction) {
            BaseAction baseAction = (BaseAction) dockable;
            return baseAction.getPlaceholderPath();
        }
        return null;

    }

    @Deprecated
    public void install(DockStation dockStation) {

    }

    @Deprecated
    public boolean isValidPlaceholder(Path path) {
        return true;
    }

    @Deprecated
    public void removeListener(PlaceholderStrategyListener placeholderStrategyListener) {

    }

    @Deprecated
    public void uninstall(DockStation dockStation) {

    }
}
