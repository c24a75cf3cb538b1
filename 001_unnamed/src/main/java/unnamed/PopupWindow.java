package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

// the list of the button's notifications, shown above the button (right-aligned with it)
class PopupWindow {
    final NotificationButton2 owner;
    final JWindow window;
    final JPanel content;
    private final Box listBox;
    private final JScrollPane scrollPane;

    PopupWindow(NotificationButton2 owner) {
        this.owner = owner;
        this.listBox = Box.createVerticalBox();
        this.listBox.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        this.scrollPane = new JScrollPane(this.listBox);
        this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.scrollPane.setPreferredSize(NotificationButton2.popupSize);
        this.content = new JPanel(new BorderLayout());
        this.content.add(this.scrollPane, BorderLayout.CENTER);
        // The window is owned by the one holding the button; with no such window the owner
        // argument is null.
        this.window = new JWindow(SwingUtilities.getWindowAncestor(owner.button));
        this.window.setContentPane(this.content);
        // The list is filled and placed before showing, filtered by the button's current label.
        update(owner.currentLabel);
        this.window.setVisible(true);
    }

    // rebuilds the list from the button's items; a non-empty filter keeps the items tagged with it
    void update(String filter) {
        this.listBox.removeAll();
        int width = (int) NotificationButton2.popupSize.getWidth();
        // List views are given the popup width before any view is fetched.
        ItemStyle.LIST.setWidth(width);
        for (DispatchEvent item : this.owner.items.values()) {
            if (filter != null && !filter.isEmpty() && !item.getAttributes().contains(filter)) {
                continue;
            }
            // A 2-pixel gap goes only between items, never before the first.
            if (this.listBox.getComponentCount() > 0) {
                this.listBox.add(Box.createVerticalStrut(2));
            }
            Component view = item.getViewFor(ItemStyle.LIST);
            // Views are capped at the popup width and their preferred height so the box does not
            // stretch them; the bottom glue takes the spare height.
            view.setMaximumSize(new Dimension(width, (int) view.getPreferredSize().getHeight()));
            this.listBox.add(view);
        }
        this.listBox.add(Box.createVerticalGlue());
        this.window.pack();
        // getLocationOnScreen throws when the button is not showing; in that case the window keeps
        // its old place.
        if (this.owner.button.isShowing()) {
            Point anchor = this.owner.button.getLocationOnScreen();
            // Right edges line up and the window sits on the button's top; a button at x 500,
            // width 40, with a 300×200 window, gives x 240, y anchor.y − 200.
            this.window.setLocation(anchor.x + this.owner.button.getWidth() - this.window.getWidth(),
                    anchor.y - this.window.getHeight());
        }
        this.content.revalidate();
        this.content.repaint();
    }
}
