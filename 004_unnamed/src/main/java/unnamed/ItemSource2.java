package unnamed;

import java.util.List;
import javax.swing.JComponent;

public interface ItemSource2 {
	JComponent createPanel(Configurable target);

	MenuEntry2[] buildItems(Configurable target);

	String describeItems(Configurable target);

	ActionGroup buildGroup(Configurable target);

	List<MenuEntry2> createGroups(Configurable target);

	MenuEntry2 buildFooter(Configurable target);
}
