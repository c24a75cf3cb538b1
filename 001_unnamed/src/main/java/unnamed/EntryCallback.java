package unnamed;

import geometry2.Matrix;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * An entry on the timeline. While an account is set, the row, start and duration come from that
 * account. Without one, the row is 0, the start is the entry's own calendar and the duration is 0.
 */
public class EntryCallback implements TimelineElement, StatusItem {
	private final Object owner;
	private final String id;
	private String name;
	private final Calendar calendar = Calendar.getInstance();
	private final List<Account> accounts = new ArrayList<>();
	private final List<Account> keyFrames = new ArrayList<>();
	private Matrix transform;
	private SequenceType sequenceType;
	private boolean readOnly;
	private boolean active;
	private boolean completed;
	private int mode;
	private Object item;
	private Account account;

	public EntryCallback(Object owner) {
		// The entry gets an empty id and name, is stamped with the current time and has no
		// transform.
		this(owner, "", "", System.currentTimeMillis(), null);
	}

	public EntryCallback(Object owner, String id, String name, long time, Matrix transform) {
		this.owner = owner;
		this.id = id;
		this.name = name;
		this.calendar.setTimeInMillis(time);
		this.transform = transform;
	}

	public Object getOwner() {
		return owner;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * getElements and getAccounts hand out the same live list, so a change made through either
	 * shows in both.
	 */
	public List<Account> getElements() {
		return accounts;
	}

	public List<Account> getAccounts() {
		return accounts;
	}

	public Account findAccount(String accountName) {
		for (Account candidate : accounts) {
			// An account with no name never matches. The first match wins, and null comes back
			// when nothing matches.
			if (candidate.getName() != null && candidate.getName().equals(accountName)) {
				return candidate;
			}
		}
		return null;
	}

	public List<Account> getKeyFrames() {
		return keyFrames;
	}

	public void addKeyFrames(List<Account> frames) {
		keyFrames.addAll(frames);
	}

	public Matrix getTransform() {
		return transform;
	}

	public void setTransform(Matrix transform) {
		this.transform = transform;
	}

	public SequenceType getSequenceType() {
		return sequenceType;
	}

	public void setSequenceType(SequenceType sequenceType) {
		this.sequenceType = sequenceType;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isActive() {
		return active;
	}

	public void select(Object selected, boolean activate) {
		this.item = selected;
		// The mode is 1 while an item is selected and 0 when none is.
		this.mode = selected == null ? 0 : 1;
		this.active = activate;
	}

	public void save(EditableEntry entry) {
		// The active flag keeps its current value.
		select(entry, active);
		complete();
	}

	public int getMode() {
		return mode;
	}

	public Object getItem() {
		return item;
	}

	public Account getAccount() {
		return account;
	}

	// the row of its account's route on the timeline
	@Override
	public int getTop() {
		return account != null ? account.getTop() : 0;
	}

	@Override
	public Calendar getStart() {
		return account != null ? account.getStart() : calendar;
	}

	@Override
	public long getDuration() {
		return account != null ? account.getDuration() : 0L;
	}

	public void setAccount(Account account) {
		this.account = account;
		// The account joins the list once. Setting null clears the current account but leaves the
		// list unchanged.
		if (account != null && !accounts.contains(account)) {
			accounts.add(account);
		}
	}

	public boolean isCompleted() {
		return completed;
	}

	public void complete() {
		completed = true;
		// Completing restamps the calendar, so write puts out the completion time, not the
		// creation time.
		calendar.setTimeInMillis(System.currentTimeMillis());
	}

	// writes the entry as a list file: the signature line, the entry's name and time, then one line per account
	// (name;time;). GUESS: the caller's further arguments (its texts are hidden) choose nothing here
	public void write(ExportSink out, String signature, String title, Object options, boolean append, Object filter) {
		StringBuilder text = new StringBuilder(signature).append('\n');
		text.append(name).append(';').append(calendar.getTimeInMillis()).append(";\n");
		for (Account account : accounts)
			text.append(account.getName()).append(';').append(account.getTimestamp()).append(";\n");
		// The text is encoded as ISO-8859-1, so characters outside Latin-1 are written as '?'.
		out.write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	@Override
	public String toString() {
		// Falls back to the id when the name is null or empty.
		return name == null || name.isEmpty() ? id : name;
	}
}
