package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * List of records that are validated against each other and, when a group id is set, against that group
 */
public class GroupList {
    List<SourceRecord> items;
    private int groupId = -1;
    /**
     * Sum of weights of the items added while a group id is set
     */
    private int totalWeight = 0;

    public int getTotalWeight() {
        return totalWeight;
    }

    public boolean hasGroupId() {
        return groupId >= 0;
    }

    public List<SourceRecord> getItems() {
        return items;
    }

    public GroupList(int mGroupId) {
        this.items = new ArrayList<>();
        this.groupId = mGroupId;
    }

    public GroupList(int mGroupId, GroupList src) {
        this(mGroupId);
        if (src != null) {
            this.addAll(src.getItems());
        }
    }

    public GroupList(DataInputStream in) throws IOException {
        readFrom(in);
    }

    /**
     * Adding element to group item list with grouping validation
     *
     * @param src record to add
     * @return boolean flag indicating whether validation passed
     */
    public boolean addItem(final SourceRecord src) {
        final boolean valid = validate(src);
        if (valid) {
            items.add(src);
            if (hasGroupId()) {
                totalWeight += src.getWeight();
            }
        }
        return valid;
    }

    /**
     * @param criterion new record compared to existing ones
     * @return items of the same type whose criterion is compatible with the new record's
     */
    public List<SourceRecord> findOverlapping(final SourceRecord criterion) {
        //@formatter:off
    	return items
	    	.stream()
			.filter(item -> item.getType() == criterion.getType())
			.filter(item -> item.getCriterion().isCompatibleWith(criterion.getCriterion()))
	    	.collect(Collectors.toList());
    	//@formatter:on
    }

    public List<SourceRecord> findSameType(final SourceRecord criterion) {
        //@formatter:off
    	return items
    			.stream()
    			.filter(item -> item.getType() == criterion.getType())
    			.collect(Collectors.toList());
    	//@formatter:on
    }

    public boolean validate(final SourceRecord src) {
        return hasGroupId() ? validateGrouped(src) : validateUngrouped(src);
    }

    /**
     * Validates a record within the group's context
     *
     * @param src record to be processed
     * @return boolean flag indicating whether validation passed
     */
    public boolean validateGrouped(final SourceRecord src) {
        if (src.getCriterion().appliesToGroup(groupId)) {
            final List<SourceRecord> overlapping = findSameType(src);

            if (overlapping.isEmpty()) {
                return true;
            }
            if (src.getType() == AttributeSemantic.FLAG) {
                if (src.getValue() < 0) {
                    Log.logger.error(src + messages[2]);
                }
                for (final SourceRecord item : overlapping) {
                    if (item.getValue() == src.getValue()) {
                        Log.logger.error(src.getType() + messages[0] + groupId);
                        return false;
                    }
                }
                return true;
            }
            Log.logger.error(src + messages[3] + groupId);
            return false;
        }
        return false;
    }

    /**
     * Validates a record as ungrouped
     *
     * @param src record to be processed
     * @return boolean flag indicating whether validation passed
     */
    public boolean validateUngrouped(final SourceRecord src) {
        final List<SourceRecord> related = findOverlapping(src);
        if (related.isEmpty()) {
            return true;
        }
        Log.logger.error(src + messages[1]);
        for (final SourceRecord previous : related) {
            Log.logger.error(previous);
        }
        return false;
    }

    public void addAll(final List<SourceRecord> src) {
        for (final SourceRecord attribute : src) {
            if (attribute.getCriterion().appliesToGroup(groupId)) {
                addItem(attribute);
            }
        }
    }

    public SourceRecord findByType(final AttributeSemantic type) {
        for (final SourceRecord item : items) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    public int countFlags() {
        int res = 0;
        for (final SourceRecord r : items) {
            if (r.getType() == AttributeSemantic.FLAG) {
                ++res;
            }
        }
        return res;
    }

    public int writeTo(final DataOutputStream out) throws IOException {
        int bytesWritten = 0;

        try {
            if (hasGroupId()) {
                throw new IOException(messages[7]);
            }
        } catch (IOException e) {
            throw e;
        }

        out.writeInt(items.size());
        bytesWritten += 4;
        for (final SourceRecord src : items) {
            bytesWritten += src.write(out);
        }
        return bytesWritten;
    }

    public void readFrom(final DataInputStream in) throws IOException {
        try {
            if (hasGroupId()) {
                throw new IOException(messages[5]);
            }

        } catch (IOException e) {
            throw e;
        }

        final int count = in.readInt();
        items = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            items.add(new SourceRecord(in));
        }
    }

    public void dump(final PrintWriter out) {
        out.println(items.size() + messages[4]);
        for (final SourceRecord src : items) {
            out.println(messages[6] + src.toString());
        }
    }

    private static final String[] messages;
    // Decodes the message table from two encoded blocks
    static {
        final String[] decoded = new String[8];
        int messageIndex = 0;
        String secret = "";
        int secretLen = secret.length();
        int chunkLen = ';';
        int secretIndex = -1;
        int key = 84;
        boolean secondBlock = false;
        while (true) {
            secretIndex++;
            final char[] secretArray = secret.substring(secretIndex, secretIndex + chunkLen).toCharArray();
            int position = 0;
            do {
                final int mask;
                switch (position % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                secretArray[position] = (char) (secretArray[position] ^ (key ^ mask));
                position++;
            } while (position < secretArray.length);

            decoded[messageIndex++] = new String(secretArray).intern();
            secretIndex += chunkLen;
            if (secretIndex < secretLen) {
                chunkLen = secret.charAt(secretIndex);
            } else if (secondBlock) {
                break;
            } else {
                secondBlock = true;
                secret = "";
                secretLen = secret.length();
                chunkLen = '\u0002';
                secretIndex = -1;
                key = 120;
            }
        }
        messages = decoded;
    }
}
