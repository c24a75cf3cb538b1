package unnamed;

import java.awt.geom.Point2D;

public class RuleNode {

    private Condition condition = null;
    private RuleNode andChild = null;
    private RuleNode orChild = null;

    public RuleNode(Condition condition) {
        this.condition = condition;
    }

    public void attach(RuleNode node, Junction junction) {
        Guard2[] g = getCache();
        Junction junc = junction;

        switch (junc) {
            case L_AND:
                andChild = node;
                if (g != null) return;
                // without a cache the node also becomes the OR branch
            default:
                orChild = node;
        }
    }

    public boolean matches(Object data) {
        if (condition == null) return false;

        boolean result = true;
        if (andChild != null) {
            result = andChild.matches(data);
        }

        if (!result) return false;

        if (condition.matches(data)) return true;

        boolean c2 = false;
        if (orChild != null) {
            c2 = orChild.matches(data);
        }

        return c2;
    }

    public static void main(String[] args) {
        String[] str = RuleNode.strings;
        RuleNode root = new RuleNode(new Condition(str[4], FieldType.O_LESS_OR_EQUAL,
                Double.valueOf(0.5), Operator.V_DECIMAL));

        root.attach(new RuleNode(new Condition(str[1], FieldType.O_HIGHER_OR_EQUAL,
                Double.valueOf(0.5), Operator.V_DECIMAL)), Junction.L_AND);
        Guard2[] g1 = getCache();

        boolean pass = root.matches(new Point2D.Double(0.4, 0.8));
        Guard2[] g2 = g1;

        Log.logger.debug(str[3] + pass);

        root = new RuleNode(new Condition(null, FieldType.O_CONTAINS_CASE_SENSITIVE,
                str[5], Operator.V_STRING));

        root.attach(new RuleNode(new Condition(null, FieldType.O_STARTS_WITH,
                "", Operator.V_STRING)), Junction.L_AND);

        pass = root.matches(str[0]);

        Log.logger.debug(str[2] + pass);
        if (g2 == null) Guard2.setTable(new Guard2[4]);
    }

    private static Guard2[] cache;
    private static final String[] strings;

    // Decodes the string table in two passes, each with its own key
    static {
        String[] str = new String[6];
        Guard2[] g = new Guard2[1];
        int index = 0;
        String s = "";
        int length = "".length();
        setCache(g);
        char chunk = '\u0014';
        int offset = -1;
        boolean secondPass = false;
        while (true) {
            int key = secondPass ? 65 : 30;
            offset++;
            char[] chars = s.substring(offset, offset + chunk).toCharArray();
            int pos = 0;
            do {
                chars[pos] = decodeChar(pos, chars[pos], key);
                pos++;
            } while (pos < chars.length);
            str[index++] = new String(chars).intern();
            if ((offset += chunk) < length) {
                chunk = s.charAt(offset);
                continue;
            }
            if (secondPass) {
                break;
            }
            s = "";
            length = "".length();
            chunk = '\u0004';
            offset = -1;
            secondPass = true;
        }
        strings = str;
    }

    private static char decodeChar(int index, char value, int key)
    {
        switch (index % 7)
        {
            case 0:
                return (char) (value ^ (key ^ 'I'));
            case 1:
                return (char) (value ^ (key ^ ' '));
            case 2:
                return (char) (value ^ (key ^ 'm'));
            case 3:
                return (char) (value ^ (key ^ '('));
            case 4:
                return (char) (value ^ (key ^ '&'));
            case 5:
                return (char) (value ^ (key ^ 12));
            default:
                return (char) (value ^ (key ^ 'c'));
        }
    }

    public static void setCache(Guard2[] c) {
        cache = c;
    }

    public static Guard2[] getCache() {
        return cache;
    }

}
