package unnamed;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

// a field for a quantity: its amount is typed, with or without the name of a unit, or stepped with the arrows,
// and is shown in the unit and with the decimals of its config; an amount typed or stepped goes to the consumer
public class PickerComponent extends JSpinner implements ComponentHolder {
    private static final long serialVersionUID = 1L;

    private final DateConfig config;
    private final Supplier<Quantity<UnitOption>> source;
    private final Consumer<Quantity<UnitOption>> target;
    // the unit the amount is in: the one of the value last shown or typed
    private UnitOption unit;
    private boolean updating;

    public PickerComponent(DateConfig config, LayoutBuilder binding, Supplier<Quantity<UnitOption>> source,
            Consumer<Quantity<UnitOption>> target) {
        // The step is 10 to the minus the config's decimals, e.g. 3 decimals give 0.001; without a
        // config it is 0.01.
        super(new SpinnerNumberModel(0.0, -Double.MAX_VALUE, Double.MAX_VALUE,
                Math.pow(10, -(config != null ? config.getValue() : 2))));
        this.config = config;
        this.source = source;
        this.target = target;
        // Without a config the unit starts null until a value set or a unit typed brings one.
        this.unit = config != null ? config.getGroup() : null;
        JFormattedTextField field = getEditor();
        // Enter and leaving the field both commit the typed text.
        field.addActionListener(e -> commitEdit());
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitEdit();
            }
        });
        // Changes made through the model, such as the arrows or adjustValue, are shown and handed
        // on; updating keeps setValue and commitEdit from having them handed on here as well.
        addChangeListener(e -> {
            if (!updating) {
                showValue();
                this.target.accept(getValue());
            }
        });
        // Shows the source's value without handing it to the target, since setValue keeps updating
        // set while it writes.
        reload();
    }

    // the amount is typed into a plain text field rather than the spinner's number editor
    @Override
    protected JComponent createEditor(SpinnerModel model) {
        return new JFormattedTextField();
    }

    @Override
    public JFormattedTextField getEditor() {
        return (JFormattedTextField) super.getEditor();
    }

    @Override
    public Component getInnerComponent() {
        return getEditor();
    }

    @Override
    public Quantity<UnitOption> getValue() {
        // A new Quantity on each call, from the current unit and the model's number.
        return new Quantity<>(unit, ((Number) getModel().getValue()).doubleValue());
    }

    // shows the value without handing it on
    public void setValue(Quantity<UnitOption> value) {
        // Null leaves both the unit and the amount as they are.
        if (value == null) {
            return;
        }
        updating = true;
        try {
            // A value without a unit keeps the current one, so only the amount changes.
            if (value.getUnit() != null) {
                unit = value.getUnit();
            }
            getModel().setValue(value.doubleValue());
        } finally {
            updating = false;
        }
        showValue();
    }

    // steps the amount by delta steps of the model, as dragging the label does, and hands it on
    @Override
    public void adjustValue(double delta) {
        SpinnerNumberModel model = (SpinnerNumberModel) getModel();
        // E.g. 1.5 with step 0.01 and delta 3 becomes 1.53; the model's change listener then hands
        // it on.
        model.setValue(((Number) model.getValue()).doubleValue() + delta * model.getStepSize().doubleValue());
    }

    // shows the value the source holds now
    public void reload() {
        // With no source, setValue does nothing and the value already held is shown again.
        setValue(source != null ? source.get() : null);
        showValue();
    }

    // takes the typed text: an amount, optionally followed by the name of a unit of the config's model;
    // text that is no amount is replaced by the value shown before
    @Override
    public void commitEdit() {
        // Splits at the first whitespace run: "12,5 cm" gives the amount "12,5" and the unit text
        // "cm".
        String[] parts = getEditor().getText().trim().split("\\s+", 2);
        double amount;
        try {
            // A comma counts as a decimal point; empty or unparsable text throws here and restores
            // the shown text.
            amount = Double.parseDouble(parts[0].replace(',', '.'));
        } catch (NumberFormatException e) {
            showValue();
            return;
        }
        // When find gives null, the amount is taken in the current unit.
        Quantity<UnitOption> typedUnit = parts.length > 1 && config != null ? config.getModel().find(parts[1], false) : null;
        // With a current unit the typed amount is converted into it, so typing a unit never
        // changes the unit shown; without one the typed unit is adopted.
        if (typedUnit != null && unit != null) {
            amount = new Quantity<>(typedUnit.getUnit(), amount).convertTo(unit).doubleValue();
        } else if (typedUnit != null) {
            unit = typedUnit.getUnit();
        }
        // An unchanged amount only reformats the text, and the target is not called.
        if (amount == ((Number) getModel().getValue()).doubleValue()) {
            showValue();
            return;
        }
        // updating keeps the change listener silent, so the accept below hands the value on
        // exactly once.
        updating = true;
        try {
            getModel().setValue(amount);
        } finally {
            updating = false;
        }
        showValue();
        target.accept(getValue());
    }

    private void showValue() {
        Quantity<UnitOption> current = getValue();
        // Without a config the raw double is shown, e.g. "2.0".
        getEditor().setText(config != null ? config.format(current, false) : Double.toString(current.doubleValue()));
    }
}
