package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.function.Supplier;

import javax.swing.AbstractAction;

// follows a hyperlink setting: the value (a web address or a file) is opened on the desktop
public class HyperlinkHandler extends AbstractAction {
    private final Object owner;
    /**
     * Read on each action, so the link followed is the value at click time, not at construction.
     */
    private final Supplier<Object> value;

    public HyperlinkHandler(SettingsPanelBase owner, String name, CheckFactory item, CheckItem key) {
        super(name);
        this.owner = owner;
        this.value = () -> item.getItemValue(key);
    }

    public HyperlinkHandler(PropertyEditorFactory owner, String name, Component2 target, PropertyKey key) {
        super(name);
        this.owner = owner;
        this.value = () -> target.getAttributeValue(key);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object link = value.get();
        // A DesktopUtils value is unwrapped first, and what it gives then goes through the
        // branches below.
        if (link instanceof DesktopUtils utils) {
            link = utils.getValue(true);
        }
        try {
            // Only an absolute URI goes to the browser, and only where Desktop is supported. Any
            // other URI falls to the last branch and is opened as a path built from its text.
            if (link instanceof URI uri && uri.isAbsolute() && Desktop.isDesktopSupported()) {
                Desktop.getDesktop().browse(uri);
            } else if (link instanceof Path path) {
                DesktopUtils.open(path);
            } else if (link != null) {
                DesktopUtils.open(new DesktopUtils(link.toString()).toPath());
            }
        } catch (IOException ex) {
            // Only IOException is caught here; it is logged under the owner and the action ends
            // without opening anything.
            Log.logger.error(owner + ": " + Log.formatException(ex));
        }
    }
}
