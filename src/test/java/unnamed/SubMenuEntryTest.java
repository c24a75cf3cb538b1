package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

class SubMenuEntryTest
{
    private final List<String> ran = new ArrayList<>();
    private final Runnable open = () -> ran.add("open");
    private final Runnable save = () -> ran.add("save");

    @Test
    void theSubmenusActionIsThatOfItsFirstEnabledDefaultChild()
    {
        SubMenuEntry menu = new SubMenuEntry(new Messages("File"));
        // Open is default but disabled, and Close is enabled but not default, so Save is the first
        // enabled default child.
        menu.addItems(new ActionMenuItem(new Messages("Open"), true, (String) null, open).setEnabled(false),
            new ActionMenuItem(new Messages("Close"), false, (String) null, () -> ran.add("close")),
            new ActionMenuItem(new Messages("Save"), true, (String) null, save));
        // assertSame: the child's own Runnable comes back, not a wrapper.
        assertSame(save, menu.getAction());

        menu.setEnabled(false);
        // A disabled submenu gives the shared NO_OP, whatever its children are.
        assertSame(CollectionUtils.NO_OP, menu.getAction());
    }

    @Test
    void theSwingMenuHoldsTheChildrenWithSeparatorsAndRunsTheirActions()
    {
        SubMenuEntry menu = new SubMenuEntry(new Messages("File"));
        // The null entry is skipped, so the Swing menu holds Open, a separator and Save: three
        // components.
        menu.addItems(new ActionMenuItem(new Messages("Open"), true, (String) null, open), null,
            new SeparatorMenuItem(), new ActionMenuItem(new Messages("Save"), false, (String) null, save));
        JMenu jMenu = menu.createJMenu();
        assertEquals("File", jMenu.getText());
        assertEquals(3, jMenu.getItemCount());
        assertTrue(jMenu.getMenuComponent(1) instanceof JPopupMenu.Separator);
        assertEquals("Save", jMenu.getItem(2).getText());

        // The click runs Save's Runnable even though Save is not a default child.
        jMenu.getItem(2).doClick();
        assertEquals(List.of("save"), ran);
    }
}
