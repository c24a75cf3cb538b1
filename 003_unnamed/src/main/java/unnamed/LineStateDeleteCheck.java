package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Checks whether a line state fits the notes of the line: a line in the checked state may not carry notes.
 */
public class LineStateDeleteCheck implements ReportItem {

    private Category2 state = Category2.LINECHECK_STATE_DELETE_WITH_EQUIPMENT;
    private String name;
    private int order;
    private int iFail = -1;
    private String value = "";
    private String extra = "";
    private String note = "";
    private static final String emptyValue;
    static {
        // Decodes the compared state value.
        char[] chars = "".toCharArray();
        int key = 80;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        emptyValue = new String(chars).intern();
    }

    /**
     * Checks whether a line state fits the notes of the line.
     * @param group The name of the category group
     * @param number The index of the line grouped in the category
     * @param lineState The line state to be checked
     * @param planNotes Notes of the line
     * @param notesModLog Further notes of the line
     */
    public LineStateDeleteCheck(String group, int number, String lineState, String planNotes, String notesModLog) {
        this.name = group;
        this.order = number;
        if (Strings.isNotEmpty(lineState))
            this.value = lineState;
        if (Strings.isNotEmpty(planNotes))
            this.extra = planNotes;
        if (Strings.isNotEmpty(notesModLog))
            this.note = notesModLog;
    }

    @Override
    public Category2 getType() {
        return state;
    }

    @Override
    public boolean isHidden() {
		boolean hasNotes = false;
		if (value.equals(emptyValue))
		{
			hasNotes = Strings.isNotEmpty(extra) || Strings.isNotEmpty(note);
		}
        if (!Strings.isEmpty(value) && hasNotes)
            return false;

        return true;
    }

    @Override
    public Map<String, EventListener> getListeners() {
        Map<String, EventListener> listeners = new HashMap<String, EventListener>();
        return listeners;
    }

    @Override
    public String getGroup() {
        return name;
    }

	@Override
	public int getNumber() {
		return order;
	}
}
