package unnamed;

// the span of time that a timeline shows: its period, and how many months it spreads over
public class PaymentPlan {
	/**
	 * Public mutable fields with no checks; months may be zero or negative.
	 */
	public DateFormat2 period;
	public int months;
}
