package unnamed;

import java.awt.geom.Point2D;

public class ConditionNode2 implements CriteriaGroup {
    private ConditionNode2 left = null;
    private ConditionNode2 right = null;
    private Condition condition = null;
    private static String tag;
    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        setTag(null);
        char chunkLength = '\u0014';
        int position = -1;
        int key = 68;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // chunks of at most one character are decoded before the length is checked
            boolean checkLength = chars.length > 1;
            while (!checkLength || index < chars.length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                checkLength = true;
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 81;
            lastPart = true;
        }
        messages = decoded;
    }

    public ConditionNode2(Condition condition) {
        this.condition = condition;
    }

    public void link(ConditionNode2 add, LogicOp logicOp) {
        String tag = ConditionNode2.getTag();
        switch (logicOp) {
            case L_AND: {
                left = add;
                if (tag != null) {
                    right = add;
                }
                break;
            }
            default: {
                right = add;
            }
        }
    }

    public boolean matches(Object evt) {
        if (condition == null) return false;

        boolean matches = true;

        if (left != null)
            matches = left.matches(evt);

        if (!matches) return false;

        if (condition.matches(evt)) return true;
        matches = false;
        if (right != null)
            matches = right.matches(evt);

        return matches;
    }

    public static void main(String[] args) {
        final ConditionNode2 cn = new ConditionNode2(new Condition(
                messages[4],
                FieldType.O_LESS_OR_EQUAL,
                0.5D,
                Operator.V_DECIMAL
        ));
        final ConditionNode2 cn2 = new ConditionNode2(new Condition(
                messages[5],
                FieldType.O_HIGHER_OR_EQUAL,
                0.5D,
                Operator.V_DECIMAL
        ));
        final String tag = ConditionNode2.getTag();
        cn.link(cn2, LogicOp.L_AND);
        Object obj = new Point2D.Double(0.4D, 0.8D);
        final boolean matches1 = cn.matches(obj);
        final var v = Log.LOGGER;
        v.debug(messages[1] + matches1);
        final ConditionNode2 cn3 = new ConditionNode2(new Condition(
                null,
                FieldType.O_CONTAINS_CASE_SENSITIVE,
                messages[3],
                Operator.V_STRING
        ));

        cn3.link(new ConditionNode2(new Condition(
                null,
                FieldType.O_STARTS_WITH,
                "",
                Operator.V_STRING
        )), LogicOp.L_AND);
        obj = messages[0];
        final boolean matches2 = cn3.matches(obj);
        final var v2 = Log.LOGGER;
        v2.debug(messages[2] + matches2);
        if (tag == null)
            return;
        Settings4.setTag("");
    }

    public static void setTag(String s) {
        ConditionNode2.tag = s;
    }

    public static String getTag() {
        return ConditionNode2.tag;
    }
}
