package unnamed;

import java.util.List;

import javax.swing.JComponent;

// builds the inspector panel of a component: its root group, its groups, its action row, and a text description
public interface InspectorPanelFactory
{
    /**
     * Each method takes the component the panel is for. This one returns the finished Swing panel.
     */
    JComponent buildComponent(Component2 target);

    String describe(Component2 node);

    ActionItem[] buildChildren(Component2 target);

    ActionGroup buildRootGroup(Component2 target);

    List<ActionItem> buildGroupList(Component2 target);

    ActionItem buildActionRow(Component2 target);
}
