package unnamed;

import javax.swing.event.ChangeEvent;

public class ValueChangeEvent extends ChangeEvent
{
	private static final long  serialVersionUID = 6335272121504158369L;
	public final PathValue     newValue;
	public final PathValue     oldValue;

	public ValueChangeEvent(final Object source, final PathValue oldValue, final PathValue newValue)
	{
		super(source);
		this.newValue = newValue;
		this.oldValue = oldValue;
	}
}
