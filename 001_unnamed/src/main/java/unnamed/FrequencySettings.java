package unnamed;

import java.awt.Component;

/**
 * A plain mutable holder in which only owner is fixed. label and note start empty, not null.
 */
public class FrequencySettings {
	public final Component owner;
	public Frequency frequency;
	public int interval;
	public int startDay;
	public int endDay;
	public int count;
	public double amount;
	public String label = "";
	public String note = "";

	public FrequencySettings(Component owner, Frequency frequency) {
		this.owner = owner;
		this.frequency = frequency;
	}
}
