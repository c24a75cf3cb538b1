/*
 * Abstract base for property panels that only forwards its constructor arguments.
 */
package unnamed;

public abstract class BaseDataMenu extends PropertyPanel {

    protected BaseDataMenu(String title, MainWindow13 window, Scene3DPanel models) {
        super(title, window, models);
    }
}
