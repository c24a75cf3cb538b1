package unnamed;

import annotations.Bindable;

import geometry.Point23;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class OverlapGroup implements TreeElement {
	
	private static final int minutesPerDay = 1440;

	private static final int secondsPerDay = 86400;
	
	// label (e.g. name)
	private String label = "";

	@Bindable
	public String getLabel() {
		return label;
	}
	public void setLabel(String text) {
		this.label = text;
	}

	@Bindable
	public String emptyTitle() {
		return "";
	}
	public String emptyNote () {
		return "";
	}

	@Bindable
	public String emptyFormat(String s) {
		return "";
	}

	@Bindable
	public String emptyValue(String s) {
		return "";
	}

	private String text = "";
	public String getText() {
		return this.text;
	}
	public void setText(String value) {
		this.text = value;
	}

	private boolean flag = false;
	public boolean getFlag() {
		return this.flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public Object evaluate(String expr) {
		return AttributeResolver.resolve(expr, this);
	}
	@Bindable
	public Object evaluateAsString(String expr)  {
		Object o = evaluate(expr);
		if (o == null)
			return new String("");
		return o.toString();
	}

    // start of time intersection
    private Calendar startTime;

    // end of time intersection
    private Calendar endTime;

	// tasks that overlap in time

    private ArrayList<ScheduledTask> events = new ArrayList<ScheduledTask>();

	public ArrayList<ScheduledTask> getEvents() {
		return this.events;
	}

	@Bindable
	public String getFirstEventName() {
		if (this.events != null &&
			this.events.size() >= 1) {
			ScheduledTask task = this.events.get(0);
			return task.getName();
		}
		return "";
	}

	@Bindable
	public String getSecondEventName() {
		if (this.events != null &&
				this.events.size() >= 2) {
				ScheduledTask task = this.events.get(1);
				return task.getName();
			}
			return "";
	}

    // attendees shared by the overlapping tasks

    private ArrayList<Attendee> items = new ArrayList<Attendee>();

	public ArrayList<Attendee> getItems() {
		return this.items;
	}

	@Bindable
	public String getFirstItemName() {
		if (this.items != null &&
			this.items.size() >= 1) {
			Attendee item = this.items.get(0);
			return item.getDetails().getName();
		}
		return "";
	}

	@Bindable
	public String getSecondItemName() {
		if (this.items != null &&
				this.items.size() >= 2) {
				Attendee item = this.items.get(1);
				return item.getDetails().getName();
			}
			return "";
	}

	public boolean addItem(Attendee item) {
		boolean found = false;
		if (!items.contains(item)) {
			items.add(item);
			found = true;
		}
		return found;
	}

	public boolean removeItem(Attendee item) {
		boolean found = items.contains(item);
		if (found)
			items.remove(item);
		return found;
	}

	public boolean addEvent(ScheduledTask item) {
		boolean found = false;
		if (!events.contains(item)) {
			events.add(item);
			found = true;
		}
		return found;
	}

	public boolean removeEvent(ScheduledTask item) {
		boolean found = events.contains(item);
		if (found)
			events.remove(item);
		return found;
	}

	public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar date) {
        this.startTime = date;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar date) {
        this.endTime = date;
    }

	public String formatStartTime(String pattern) {
		return DateUtils.formatDateWith(startTime.getTime(), pattern);
    }

	public String formatEndTime(String pattern) {
		return DateUtils.formatDateWith(endTime.getTime(), pattern);
    }

    public double getDurationDays() {
        long startMillis = startTime.getTimeInMillis();
        long endMillis = endTime.getTimeInMillis();
        long durationMinutes = (endMillis - startMillis) / 60000L;
        double durationDays = (double)durationMinutes / (double)minutesPerDay;
        return durationDays;
    }

    public String getDurationText() {
		double days = getDurationDays();
		return days + "";
    }

	@Bindable
	public String formatDuration() {
		return DurationFormatter.format((long)getDurationDays());
	}

    public boolean draw(boolean expand, Point23 mouse, Graphics2D g2d,
                        Calendar selectedDate, PaymentPlan plan,
                        PlanState state, int row) {
        boolean inAny = false;

		Guard2[] _doNotCross = OverlapGroup.getTrap();

		// without a trap the first pass runs before the bound is checked
		for (int index = 0; index < events.size() || (_doNotCross == null && index == 0); index = (1 + index)) {
			ScheduledTask item = events.get(index);

			boolean inItem = item.drawSelection(expand, mouse, g2d, this, state,
				selectedDate, plan, row, startTime, endTime);

			if (inItem) {
				inAny = true;
                ArrayList<OverlapGroup> items = state.entries;
				if (items == null) {
					items = new ArrayList<OverlapGroup>();
					state.entries = items;
				}
                OverlapGroup entry = this;
                items.add(entry);
			}
		}

		return inAny;

	}

	public String buildSummary() {
		String value = "", title = this.label;

		Guard2[] doNotCross = OverlapGroup.getTrap();

		String scheduledText = "";

		// append basics

		scheduledText += strings[12];
		scheduledText += title;
		scheduledText += strings[3];

		scheduledText += strings[1];

		// first event name

		value = getFirstEventName();

		scheduledText += strings[14];
		scheduledText += value;
		scheduledText += strings[8];

		// second event name

		value = getSecondEventName();

		scheduledText += strings[6];
		scheduledText += value;
		scheduledText += strings[2];

        scheduledText += strings[5];

		// first item name

		value = getFirstItemName();

		scheduledText += strings[6];
		scheduledText += value;
		scheduledText += strings[2];

		// second item name

		value = getSecondItemName();

		scheduledText += strings[6];
		scheduledText += value;
		scheduledText += strings[2];

		scheduledText += strings[0];

		// date range

		value = DateUtils.formatDateWith(startTime.getTime(), strings[9]);

		scheduledText += strings[7];
		scheduledText += value;

		scheduledText += strings[13];

		value = DateUtils.formatDateWith(endTime.getTime(), strings[4]);

		scheduledText += value;
		scheduledText += strings[2];

		// duration

		double duration = getDurationDays();

		scheduledText += strings[10];
		scheduledText += duration;
		scheduledText += strings[2];

		if (doNotCross == null)
			Guard2.setTrap(new Guard2[3]);
		return scheduledText;
	}

    public static List<OverlapGroup> findOverlaps(
		ScheduledTask current, ScheduledTask target) {

		Guard2[] doNotCross = getTrap();

        ArrayList<OverlapGroup> results = null;

		for (int index = 0; index < current.getItems().size(); index = (1 + index)) {
            Attendee targetItem = current.getItems().get(index);

			// without a trap the first pass runs before the bound is checked
			for (int index2 = 0; index2 < target.getItems().size() || (doNotCross == null && index2 == 0); index2 = (1 + index2)) {
                Attendee subject = target.getItems().get(index2);

                if (targetItem == subject || targetItem.getDetails().sameAs(subject.getDetails().getKey())) {
                    OverlapGroup result = new OverlapGroup();

                    current.setSelected(true);
                    target.setSelected(true);

                    result.addEvent(current);
                    result.addEvent(target);

                    result.addItem(targetItem);
                    result.addItem(subject);

                    result.setStartTime(target.getStart());

					long millis = Math.min(
							current.getEnd().getTimeInMillis(),
							target.getEnd().getTimeInMillis());

					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(millis);

					result.setEndTime(cal);

                    if (results == null)
                        results = new ArrayList<OverlapGroup>();

                    results.add(result);
                }
            }
        }
        return results;
    }

    public static List<OverlapGroup> findAllOverlaps(List<ScheduledTask> items) {

		Guard2[] doNotCross = getTrap();

        List<OverlapGroup> overlaps = new ArrayList<OverlapGroup>();

        List<ScheduledTask> active = new ArrayList<ScheduledTask>();

		// without a trap each first pass runs before the bound is checked
		Iterator<ScheduledTask> iterator = items.iterator();
		for (boolean first = true; iterator.hasNext() || (doNotCross == null && first); first = false) {
            iterator.next().setSelected(false);
        }

		for (int index = 0; index < items.size() || (doNotCross == null && index == 0); index = (1 + index)) {
            ScheduledTask current = items.get(index);
            long st = current.getStart().getTimeInMillis();

            // remove past tasks from active
            // find current overlaps with active

            List<ScheduledTask> activeSnapshot = new ArrayList<ScheduledTask>();

			Iterator<ScheduledTask> activeIterator = active.iterator();
			for (boolean first = true; activeIterator.hasNext() || (doNotCross == null && first); first = false) {
				activeSnapshot.add(activeIterator.next());
			}

			for (int index2 = 0; index2 < activeSnapshot.size() || (doNotCross == null && index2 == 0); index2 = (1 + index2)) {
				ScheduledTask activeItem = activeSnapshot.get(index2);

                // remove past item

				if (st > activeItem.getEnd().getTimeInMillis()) {
                    active.remove(activeItem);
					if (doNotCross != null)
						continue;
                }

                // find current overlaps with active

                List<OverlapGroup> idList = findOverlaps(activeItem, current);

                if (idList != null &&
                        idList.size() > 0) {
					overlaps.addAll(idList);
                }
            }

            active.add(current);
        }

		int index = 0;

		Iterator<OverlapGroup> entries = overlaps.iterator();
		for (boolean first = true; entries.hasNext() || (doNotCross == null && first); first = false) {
			OverlapGroup entry = entries.next();
			entry.setLabel(strings[11] + index + "");
			index += 1;
		}

		if (Guard2.getTrap() != null)
			OverlapGroup.setTrap(new Guard2[4]);
        return overlaps;
    }

	private static Guard2[] trap;

	public static void setTrap(Guard2[] value) {
		trap = value;
	}

	public static Guard2[] getTrap() {
		return trap;
	}

	private static final String[] strings;

	// decodes the packed string table; later chunks are prefixed by their length
	static {
		String[] decoded = new String[15];
		int count = 0;
		setTrap(new Guard2[5]);
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u001d';
		int pos = -1;
		int key = 4;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 28;
						break;
					case 1:
						mask = 114;
						break;
					case 2:
						mask = 84;
						break;
					case 3:
						mask = 104;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 60;
						break;
					default:
						mask = 127;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				strings = decoded;
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0004';
			pos = -1;
			key = 41;
			lastPart = true;
		}
	}
}
