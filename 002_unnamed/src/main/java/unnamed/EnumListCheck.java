/*
 * Validates a list of header field names against the HeaderField enum constants. validate first
 * calls validateSet, which checks the list's size and that the name of every required constant is
 * present. It then checks each name in turn: the name must match a constant, and a required
 * constant must sit at the index equal to its ordinal. Each failure either logs an entry from
 * messages or returns false at once. Whether the first element is read before the loop bound is
 * checked depends on the shared CheckStatus flags and mask.
 */
package unnamed;

import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EnumListCheck implements Check
{
    private CheckStatus checkType = CheckStatus.FILECHECK_HEADER;
    private String name;
    private int count;
    private String[] values = null;

    public EnumListCheck(String name, int count, String[] values)
    {
        this.name = name;
        this.count = count;
        this.values = values;
    }

    @Override
    public CheckStatus getType()
    {
        return checkType;
    }

    @Override
    public boolean validate()
    {
        int checkFlags = CheckStatus.getFlags();

        if (!validateSet())
        {
            Log.logger.error(messages[3]);
            return false;
        }

        int i = 0;
        // With flags set, the first value is read before the bound check
        boolean skipBoundCheck = checkFlags != 0;

        // Reading values[0] before the bound check stays in bounds because validateSet has already
        // ensured the array is not empty.
        while (skipBoundCheck || i < values.length)
        {
            skipBoundCheck = false;

            try
            {
                // valueOf with a name that matches no constant throws, and the catch logs that
                // name with messages[1] and fails the check.
                HeaderField checkOption = HeaderField.valueOf(values[i]);

                if (checkOption == null)
                {
                    return false;
                }

                // Example: with values {"B", "A"} and A required with ordinal 0, A at index 1
                // fails here. A constant that is not required may appear at any index.
                if (checkOption.ordinal() != i && checkOption.isRequired())
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                Log.logger.error(messages[1], values[i]);
                return false;
            }

            i++;
        }

        return true;
    }

    private boolean validateSet()
    {
        int mask = CheckStatus.getMask();
        HeaderField[] checkOptions = HeaderField.values();

        // Rejects an empty list and one longer than the number of constants. Passing this test
        // also means there is at least one constant, so the early read of checkOptions[0] below
        // stays in bounds.
        if (CollectionUtils.isEmptyArray(values) || values.length > checkOptions.length)
        {
            Log.logger.error(messages[2]);
            return false;
        }

        HashSet<String> requiredOptions = new HashSet<String>();
        int i = 0;
        // Without a mask, the first option is read before the bound check
        boolean skipBoundCheck = mask == 0;

        while (skipBoundCheck || i < checkOptions.length)
        {
            skipBoundCheck = false;
            HeaderField option = checkOptions[i];

            if (option.isRequired())
            {
                requiredOptions.add(option.name());
            }

            i++;
        }

        // Example: with three required constants, a list of two names fails here and both counts
        // are logged. A list of three or more goes on to the containment test, where duplicates
        // collapse in the set, so {"A", "A", "B"} still fails if C is required.
        if (values.length < requiredOptions.size())
        {
            Log.logger.error(messages[0], Integer.valueOf(values.length), Integer.valueOf(requiredOptions.size()));
            return false;
        }
        else
        {
            Set<String> providedOptions = new HashSet<String>(Arrays.asList(values));
            return providedOptions.containsAll(requiredOptions);
        }
    }

    @Override
    public Map<String, EventListener> getListeners()
    {
        // Returns a new, empty map on each call.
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
        return count;
    }

    /**
     * Log messages indexed 0 to 3, used by validate and validateSet.
     */
    private static final String[] messages;

    // Decodes the packed message strings
    static
    {
        String[] decoded = new String[4];
        int decodedCount = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 'L';
        int offset = -1;
        int key = 16;
        boolean lastPart = false;

        while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;

            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            decoded[decodedCount++] = new String(chars).intern();
            offset += chunkLength;

            if (offset < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if (lastPart)
            {
                break;
            }

            packed = "";
            packedLength = "".length();
            chunkLength = ':';
            offset = -1;
            key = 19;
            lastPart = true;
        }

        messages = decoded;
    }
}
