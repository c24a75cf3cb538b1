package unnamed;

import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Checks the header flags: all mandatory flags have to be present, each at its own position.
 */
public class FlagsCheck implements ReportItem {

    private Category2 state = Category2.FILECHECK_HEADER;
    private String name;
    private int order;
    private String[] flags = null;
    private static final String[] messages;
    static {
        // Decodes the message table; the texts are stored in two packed runs of length-prefixed parts.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 54;
        int offset = -1;
        int key = 34;
        boolean secondRun = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondRun) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 58;
            offset = -1;
            key = 2;
            secondRun = true;
        }
        messages = decoded;
    }

    /**
     * Checks the header flags.
     * @param group The name of the category group
     * @param number The index of the line grouped in the category
     * @param position The flag names to be checked
     */
    public FlagsCheck(String group, int number, String[] position) {
        this.name = group;
        this.order = number;
        this.flags = position;
    }

    @Override
    public Category2 getType() {
        return state;
    }

    @Override
    public boolean isHidden() {
    	if (!hasValidFlags())
    	{
	        Log.logger.error(messages[0]);
            return false;
    	}
		for (int i = 0; i < flags.length ; i++)
		{
	    	try 
	    	{
	    		HeaderFlag flag = HeaderFlag.valueOf(flags[i]);
			    if (flag == null)
			    	return false;
			    if ((flag.ordinal() != i) && flag.isMandatory())
			    {
			    	return false;
			    }
	    	}
	    	catch (Exception e)
	    	{
		        Log.logger.error(messages[1], flags[i]);
	    		return false;
	    	}
		}
		return true;
	}

    /** Checks if the flags are valid.
     * There may not be more flags than the flag enumeration has, and every mandatory flag has to be present.
     * 
     * @return True if all mandatory flags are present
     */
    private boolean hasValidFlags() {
    	HeaderFlag[] allFlags = HeaderFlag.values();
    	if ((CollectionUtil.isNullOrEmpty(flags)) || (flags.length > allFlags.length))
    	{
            Log.logger.error(messages[2]);
    		return false;
    	}
    	
        // Collect the mandatory flags
    	Set<String> mandatoryProperties = new HashSet<String>();
		for (HeaderFlag flag : allFlags)
			if (flag.isMandatory())
				mandatoryProperties.add(flag.name());

        if (flags.length < mandatoryProperties.size())
        {
            Log.logger.error(messages[3], flags.length, mandatoryProperties.size());
            return false;
        }
		
        // Check for mandatory flags
        Set<String> flagSet = new HashSet<String>(Arrays.asList(flags));
        return flagSet.containsAll(mandatoryProperties);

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
