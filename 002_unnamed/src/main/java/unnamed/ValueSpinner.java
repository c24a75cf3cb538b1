package unnamed;

import annotations.NonNull;

import java.text.DecimalFormatSymbols;
import java.util.Observable;
import java.util.Observer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

/**
 * <p>Spinner that edits a Measure&lt;Flag&gt; read from a supplier and passed on to a consumer.</p>
 */
public class ValueSpinner extends JSpinner implements ComponentHolder {
	
	boolean autoSelect;
	Channel context;
	/**
	 * Supplies the current value
	 */
	Supplier<Measure<Flag>>valueSupplier;
	private Consumer<Measure<Flag>> valueConsumer;
	boolean updating;
	boolean pendingEdit=false;
	protected final Observer modelObserver = this::onObservableChanged;
	private static final String logTag;

	// decodes the log message
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 28;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 13;
					break;
			}
			chars[index] = (char) (chars[index] ^ (15 ^ mask));
			index++;
		} while (index < chars.length);
		logTag = new String(chars).intern();
	}
	
	public ValueSpinner(@NonNull Channel context, SettingSpec s,Supplier<Measure<Flag>> supplier,Consumer<Measure<Flag>>consumer) {
		super();
		valueSupplier=supplier;
		valueConsumer=consumer;
		this.context=context;
		setModel(new MeasureSpinnerModel(this));
		setEnabled(s.enableState!=EnableState.READ_ONLY);
		s.applyTo(getEditor());
		reloadValue();
		addAncestorListener(new SpinnerAncestorListener(this));
	}
	
	/**
	 * Sets a Measure value; other values are logged as errors
	 */
	@Override
	public void setValue(Object value) {
		boolean enabled = FeatureFlags2.isEnabled();
		if(value instanceof Measure<?>) {
			applyValue((Measure<Flag>)value,true);
			if(enabled) {
				return;
			}
		}
		Log.logger.error(logTag, value);
	}
	
	/**
	 * @return the value held by the model, or null
	 */
	public Measure<Flag> getCurrentValue() {
			Measure<Flag> value=null;
			if(getModel() instanceof MeasureSpinnerModel) {
				value=((MeasureSpinnerModel)getModel()).value;
			}
			return value;
	}
	

	/**
	 * Set the appearance of the value and adjust caret position.
	 * <p></p>
	 * A changed value set by the user is passed to the consumer
	 * @param value
	 * @param user 
	 */
	public void applyValue(Measure<Flag> value, boolean user) {
		if(user&&value!=null&&!value.equals(getCurrentValue())) {
			valueConsumer.accept(value);
		}
		super.setValue(value);
		if(isVisible()) {
			int caret = getEditor().getDigitIndex();
			getEditor().refreshText();
			if(autoSelect &&!pendingEdit) {
				getEditor().selectDigit(caret, 1);
			}
		}
	}
	
	/**
	 * Refresh a value with the value supplier
	 */
	public void reloadValue() {
		applyValue(valueSupplier.get(),false);
	}
	
	/**
	 * @param o - the model instance as trigger
	 * @param arg - the reading as trigger
	 */
	private void onObservableChanged(Observable o, Object arg) {
		reloadValue();
	}
	
	/**
	 * @return the number field used as editor
	 */
	@Override
	protected JComponent createEditor(SpinnerModel model) {
		return new NumberField(this,this);
	}
	
	/**
	 * @return the editor's text field, or null
	 */
	public JTextField getTextField2() {
	    NumberField n = getEditor();
		if ((Object) n instanceof DefaultEditor) {
			return ((DefaultEditor)(Object)n).getTextField();
		} else if (n instanceof NumberField) {
			return n;
		} else {
			return null;
		}
	}

    /**
     * @return the step size derived from the editor's digit index
     */
    final double getStepSize() {
        boolean enabled = FeatureFlags2.isEnabled();
        int c = getEditor().getDigitIndex();
        if(c<0){
        	double step = 1d/CollectionUtils.powerOfTen(-c);
        	if(enabled) {
        		return step;
        	}
        }
        return CollectionUtils.powerOfTen(c);
    }
    
    void applyDoubleValue(double d){
		try{
			updating=true;
			MeasureSpinnerModel model = getTypedModel();
			if(model!=null) setValue(model.toValue(d));
		} finally {
			updating=false;
		}
    }
    
    /**
     * Reloads the value unless editing, then refreshes the text
     */
    public void refreshDisplay() {
    	/*
    	 * Reload only when not updating and not auto-selecting
    	 */
    	if(!updating&&!autoSelect) {
    		reloadValue();
    	}
    	/*
    	 * Refresh the editor text
    	 */
    	if(isVisible()) {
    		this.getEditor().refreshText();
    	}
    }
	
	final MeasureSpinnerModel getTypedModel() {
		SpinnerModel model = getModel();
		if (model instanceof MeasureSpinnerModel) {
			return (MeasureSpinnerModel) model;
		} else {
			return null;
		}
	}

	@Override
	public NumberField getEditor() {
		return (NumberField)super.getEditor();
	}

	@Override
	public java.awt.Component getInnerComponent() {
		return getEditor();
	}

	@Override
	public void adjustValue(double delta) {
		MeasureSpinnerModel model = getTypedModel();
		if (model != null) {
			model.step(delta);
		}
	}
    
    /**
     * @return the index of the decimal separator character used by locale-dependent formatting
     * or the length of the string if a separator is not found
     */
    private static int findDecimalSeparatorIndex(String s){
        DecimalFormatSymbols sym=DecimalFormatSymbols.getInstance(LevelRegistry.getFallbackLocale());
        int sep=s.indexOf(sym.getDecimalSeparator());
        return sep==-1?s.length():sep;
    }

	/**
	 * Commits the text being edited
	 */
	public void flushEdit() {
		getEditor().commitText();
	}
}
