package unnamed;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.layout.DockableProperty;
import bibliothek.gui.dock.util.DockUtilities;
import bibliothek.util.Path;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lombok.Getter;

public class DockablePanel extends DefaultDockable {

    @Getter
    private Path path;
    private DockableProperty property;
    private DockStation station;
    private ContentView content;
    private Session3 viewModel;

    private DefaultDockActionSource actionSource = new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT));

    public DockablePanel(Path dockPath, Icon icon, Session3 viewModel) {
        super("");
        this.viewModel = viewModel;
        setActionOffers(actionSource);
        if (icon != null) {
            setTitleIcon(icon);
        }
        this.path = dockPath;
        setLayout(new BorderLayout());
    }

    public ContentView getContent() {
        return content;
    }

    public void setContent(ContentView content) {
        this.content = content;
        final var panel = new JPanel(new BorderLayout());
        final var scrollPane = new JScrollPane(this.content);
        panel.add(scrollPane, labels[1]);
        add(panel);
        setTitleText(labels[0]);
    }

    private static final String[] labels = new String[2];

    static {
        unpack(labels, "", '\u0004');
    }

    // Splits the packed text into length-prefixed parts and decodes each one.
    private static void unpack(String[] target, String packed, int length) {
        int index = 0;
        int offset = 0;
        while (true) {
            target[index++] = decrypt(packed.substring(offset, offset + length));
            offset += length;
            if (offset >= packed.length()) {
                return;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    // Reverses the character-wise XOR applied to stored string constants.
    private static String decrypt(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (108 ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 46;
            case 1:
                return 49;
            case 2:
                return 90;
            case 3:
                return 36;
            case 4:
                return 65;
            case 5:
                return 16;
            default:
                return 85;
        }
    }

    public void startDrag() {
        final var currentStation = getDockParent();

        if (currentStation != null) {
            station = DockUtilities.getRoot(this);
            property = DockUtilities.getPropertyChain(this);

            currentStation.drag(this);
        }
    }

    public void finishDrag() {
        if (getDockParent() == null) {
            final var dropped = station.drop(this, property);

            if (!dropped) {
                station.drop(this);
            }

            property = null;
            getDockParent().setFrontDockable(this);
        }
    }
}
