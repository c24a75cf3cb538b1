/*
 * Edits a value picked from the option list of an OptionsModel, shown in a JComboBox that is built
 * on first use. refreshView reloads the options from the model, picks a renderer for them and
 * reselects the current value. writeValue does not set the selection itself; it just triggers that
 * refresh. A user's pick reaches the base class through componentChanged, and getValue reads the
 * combo box's current selection.
 */
package unnamed;

import java.io.Serializable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.jdesktop.swingx.renderer.DefaultListRenderer;
import org.jdesktop.swingx.renderer.StringValue;

public class ComboBoxEditor<T> extends AbstractEditor<T> {

  public ComboBoxEditor(OptionsModel<T> binding) {
    super(binding);
  }

  
  @Override
  protected void writeValue(T newValue) {
    // newValue is not used here; the refresh reselects whatever get() returns, so the shown value
    // comes from the base class.
    refreshView(null);
  }

  
  @Override
  protected T readValue() {
    return (T) super.getRawValue();
  }

  
  @Override
  protected OptionsModel<T> getModel() {
    return (OptionsModel<T>) super.getModel();
  }

  

  /**
   * Fills the combobox with the current options and picks a renderer for them.
   * 
   * @param event cause of the update, or null
   */
  @Override
  protected void refreshView( UpdateEvent event) {
    Object[] values = getModel().getValues();

    JComboBox<T> comboBox = getComponent();
    comboBox.setModel(new DefaultComboBoxModel<T>((T[]) values));

    // Only arrays of 1 to 199 entries whose first element is an AnchorLink get ListEntryRenderer,
    // and only that first element is checked; for example 250 AnchorLink entries fall back to the
    // string renderer.
    if (values.length > 0 && values.length < 200 && values[0] instanceof AnchorLink) {
      ListEntryRenderer renderer = new ListEntryRenderer(this, true);
      comboBox.setRenderer(renderer);
    } else {
      // The intersection cast makes the lambda serializable, so the renderer holding it can be
      // serialized along with the combo box.
      StringValue sv = (StringValue & Serializable)(value) -> getModel().toDisplayString((T) value);
      DefaultListRenderer renderer = new DefaultListRenderer(sv);
      comboBox.setRenderer(renderer);
    }
    // This must follow setModel, because a new DefaultComboBoxModel built from a non-empty array
    // starts with its first item selected.
    comboBox.setSelectedItem(get());

    super.refreshView( event);
  }

  
  private JComboBox<T> comboBox;

  @Override
  public JComboBox<T> getComponent() {
    if (comboBox == null) {
      comboBox = new JComboBox<T>();
      comboBox.setToolTipText(getToolTip());
      comboBox.addActionListener(event -> {
        if (event.getSource() == comboBox) {
          componentChanged();
        }
      });

      // Access is read only once, when the box is created, and any value other than ENABLED leaves
      // it disabled.
      if (getAccess() != Access.ENABLED) {
        comboBox.setEnabled(false);
      }

      installComponent(comboBox);
    }
    return comboBox;
  }

  @Override
  public T getValue() {
    return (T) getComponent().getSelectedItem();
  }

}
