/*
 * Observable holding a primary and a secondary index plus two running long totals. Every index
 * setter, and setIndices for both at once, marks the object changed and notifies observers.
 * addTotals only adds to the totals and notifies no one, so a caller that wants observers told
 * must call notifyChanged itself.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

public class CounterObservable extends Observable {

	// Ctor
	public CounterObservable(Observer o) {
		if (o != null) {
			addObserver(o);
		}
	}

	// Primary Counter
	public  int getPrimaryIndex() {
		return primaryIndex;
	}

	public void setPrimaryIndex(int primaryIndex) {
		this.primaryIndex = primaryIndex;
		notifyChanged();
	}

	private int primaryIndex = 0;


	// Secondary Counter
	public int getSecondaryIndex() {
		return secondaryIndex;
	}

	public void setSecondaryIndex(int secondaryIndex) {

		this.secondaryIndex = secondaryIndex;
		notifyChanged();
	}

	private int secondaryIndex = 0;

	// Mutator
	public void setIndices(int secondaryIndex, int primaryIndex) {

		// The arguments arrive secondary first; both fields are written before the single
		// notification.
		this.primaryIndex = primaryIndex;
		this.secondaryIndex = secondaryIndex;

		notifyChanged();
	}

	// Accumulator
	public long getTotalPrimary() {
		return totalPrimary;
	}
	private long totalPrimary = 0;

	// Accumulator
	public long getTotalSecondary() { return totalSecondary; }
	private long totalSecondary = 0;



	public void notifyChanged() {
		setChanged();
		notifyObservers();
	}

	public void addTotals(long primaryTotal, long secondaryTotal) {

		this.totalPrimary += primaryTotal;
		this.totalSecondary += secondaryTotal;
	}

}
