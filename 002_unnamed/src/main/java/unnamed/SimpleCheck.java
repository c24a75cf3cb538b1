/*
 * Holds a named check with a level and label, hint and note texts. It fails validation only when
 * its label is non-empty, equals defaultLabel, and a hint or note is also set. Null or empty texts
 * leave the empty-string defaults in place. Constructing one while Settings4.getCurrent() is
 * non-null writes the CheckStatus mask plus one into the CheckStatus flags, which
 * EnumListCheck.validate reads.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class SimpleCheck implements Check
{
    private CheckStatus checkType = CheckStatus.LINECHECK_STATE_DELETE_WITH_EQUIPMENT;
    private String name;
    private int level;
    private int order = -1;
    private String label = "";
    private String hint = "";
    private String note = "";

    public SimpleCheck(String name, int level, String label, String hint, String note)
    {
        this.name = name;
        int flags = CheckStatus.getMask();
        this.level = level;

        if (Strings.isNotEmpty(label))
        {
            this.label = label;
        }

        if (Strings.isNotEmpty(hint))
        {
            this.hint = hint;
        }

        if (Strings.isNotEmpty(note))
        {
            this.note = note;
        }

        // The mask is read before this test, so the flags written are one more than the mask at
        // construction time.
        if (Settings4.getCurrent() != null)
        {
            int updatedFlags = flags + 1;
            CheckStatus.setFlags(updatedFlags);
        }
    }

    @Override
    public CheckStatus getType()
    {
        return checkType;
    }

    @Override
    public boolean validate()
    {
        boolean hasDetails = false;

        if (label.equals(defaultLabel))
        {
            hasDetails = Strings.isNotEmpty(hint) || Strings.isNotEmpty(note);
        }

        // Example: a non-empty label equal to defaultLabel with hint "x" returns false. The same
        // label with an empty hint and note returns true, and so does any other label.
        return Strings.isEmpty(label) || !hasDetails;
    }

    @Override
    public Map<String, EventListener> getListeners()
    {
        return new HashMap<String, EventListener>();
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public int getCount()
    {
        // Reports the level passed to the constructor.
        return level;
    }

    private static final String defaultLabel;

    // Decodes the packed label string
    static
    {
        char[] chars = "".toCharArray();
        int index = 0;

        do
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (68 ^ mask));
            index++;
        }
        while (index < chars.length);

        defaultLabel = new String(chars).intern();
    }
}
