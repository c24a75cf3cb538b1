/*
 * Edits a Boolean value through a check-box button. createComponent picks or builds the button
 * from the ButtonFactory and wires its action listener, and applyValue and readValue move values
 * between the button and the editor. onAction refreshes the editor on each click. createComponent
 * must run before the other methods that use checkBox.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

public class CheckBoxField extends BaseEditor<Boolean>
{
    /**
     * Set only by createComponent, and null until then.
     */
    private AbstractButton checkBox;
    public ButtonFactory option;

    protected CheckBoxField(ComponentContext context, ButtonFactory checkOption)
    {
        super(context);
        this.option = checkOption;
    }

    @Override
    protected AbstractButton createComponent()
    {
        // With no items and a positive count, the factory builds the button when the flag is on.
        // Otherwise, with the flag on, a JCheckBox labelled with option.label (empty if null) is
        // used; with the flag off, the factory's button replaces it. Non-empty items always use
        // the factory.
        boolean flag = FeatureFlags2.isEnabled();
        if (CollectionUtils.isEmpty((Collection) option.items))
        {
            boolean created = false;
            if (option.count.intValue() > 0)
            {
                this.checkBox = (AbstractButton) option.build();
                created = flag;
            }

            if (!created)
            {
                this.checkBox = new JCheckBox(option.label != null ? option.label.toString() : "");
                if (!flag)
                {
                    this.checkBox = (AbstractButton) option.build();
                }
            }
        }
        else
        {
            this.checkBox = (AbstractButton) option.build();
        }

        checkBox.addActionListener(this::onAction);
        checkBox.setEnabled(context.getEnableState() == EnableState.ENABLED);
        return checkBox;
    }

    @Override
    public AbstractButton getComponent()
    {
        return (AbstractButton) super.getComponent();
    }

    @Override
    public void applyValue(Boolean value)
    {
        // A null value clears the selection.
        checkBox.setSelected(value != null && value.booleanValue());
    }

    @Override
    protected Boolean readValue()
    {
        Object raw = getRawValue();
        return raw instanceof Boolean ? (Boolean) raw : null;
    }

    @Deprecated
    @Override
    protected void refreshToolTip(ChangeEvent2 event)
    {
        super.refreshToolTip(event);
        setValue(readValue());
    }

    private void onAction(ActionEvent event)
    {
        if (event.getSource() == checkBox)
        {
            // When the context is not enabled, the click is undone by clearing the selection, so
            // refresh sees false.
            if (getContext().getEnableState() != EnableState.ENABLED)
            {
                checkBox.setSelected(false);
            }
            refresh();
        }
    }

    @Override
    public Boolean defaultValue()
    {
        return Boolean.valueOf(checkBox.isSelected());
    }

    @Override
    protected String getDisplayText()
    {
        if (option != null && !CollectionUtils.isEmpty(option.text))
        {
            return option.text.toString();
        }
        else
        {
            return super.getDisplayText();
        }
    }
}
