package unnamed;

// a dockable whose view options (auto update, lock, auto refresh, hidden) are switched on and off from its tool bar
public interface Toggleable {
}
