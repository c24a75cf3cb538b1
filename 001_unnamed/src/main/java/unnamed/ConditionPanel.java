package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

public class ConditionPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    final JFormattedTextField condition = new JFormattedTextField();

    /**
     * The remove action gets this panel, the field, the key and the button itself.
     */
    public ConditionPanel(String key, String removeLabel)
    {
        super(new BorderLayout());
        add(condition, BorderLayout.CENTER);
        JButton remove = new JButton(removeLabel);
        remove.addActionListener(new ConditionalRemoveAction(this, condition, key, remove));
        add(remove, BorderLayout.EAST);
    }

    public Object getCondition()
    {
        return condition.getValue();
    }

    /**
     * Clears both the stored value and the shown text, so getCondition returns null afterwards.
     */
    public void removeCondition()
    {
        condition.setValue(null);
        condition.setText("");
    }
}
