package unnamed;

import annotations.Nullable;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;

public class ComponentParser extends BaseParser {
    private static volatile int[] keywordIndexCache;
    private static volatile int[] elementKindIndexCache;
    private static final String[] messages;

    public ComponentParser(@Nullable PageControl pageControl) {
        super(pageControl);
    }

    @Override
    public int parse(StreamTokenizer st, URL url) throws IOException {
        if (st.lineno() % 1000000 == 0) Log.logger.debug(messages[15] + st.lineno() / 1000000);
        if (messages[16].equals(st.sval)) return this.readValue(st, " ").length();
        if (!beginSeen && st.sval.startsWith(messages[8])) return this.readValue(st, " ").length();

        this.parseElement(root, st);
        return st.lineno() * 5;
    }

    @Override
    protected int parseElement(Shape3 e, StreamTokenizer st) throws IOException {
        String mode = ParseSession.getMode();
        // without a mode the end of input is not checked before the first token
        boolean checkEnd = mode != null;
        while (true) {
            if (checkEnd && st.ttype == -1) return 5;

            String s = st.sval;
            Keyword keyword = keywordOf(s);
            switch (getKeywordIndexTable()[keyword.ordinal()]) {
                case 2: // INPUT
                    this.parseAssignment(e, st);
                    return 5;
                case 3: // NEW
                    this.parseDirective(e, st);
                    if (mode == null) {
                        this.finish((Node3) e, st);
                        return 5;
                    }
                    break;
                case 4: // END
                    this.finish((Node3) e, st);
                    return 5;
                case 5: // ONERROR
                    return this.readValue(st, " ").length();
                case 10: // POS
                    this.setPosition(e, this.readValue(st, " "));
                    if (mode != null) break;
                    // falls through when no mode is set
                case 11: // ORI
                    this.setOrientation(e, this.readValue(st, " "));
                    if (mode != null) break;
                    // falls through when no mode is set
                default:
                    String extra = this.readValue(st, " ");
                    if (verbosity > 0) {
                        boolean detailed = true;
                        if (st.sval == null) {
                            Log.logger.info(extra + messages[9] + st.lineno());
                            detailed = mode == null;
                        }
                        if (detailed) {
                            Log.logger.info(messages[4] + (keyword == Keyword.NULL ? s : keyword) + messages[10] + extra + messages[17] + st.lineno());
                        }
                    }
                    if (e == null) {
                        Log.logger.warn(messages[7] + st.sval);
                        if (mode != null) break;
                    }
                    if (extra != null) e.setAttr(s, extra);
                    break;
            }
            this.advance(st);
            checkEnd = true;
        }
    }

    @Override
    protected boolean parseDirective(Shape3 e, StreamTokenizer st) throws IOException {
        st.nextToken();
        ElementKind t = elementKindOf(st.sval);
        String mode = ParseSession.getMode();
        switch (getElementKindIndexTable()[t.ordinal()]) {
            case 1: // NULL
                Log.logger.error(messages[18] + st.sval + messages[6] + st.lineno());
                break;
            default:
                Log.logger.info(messages[14] + st.sval);
                if (mode == null) {
                    Log.logger.error(messages[18] + st.sval + messages[6] + st.lineno());
                }
                break;
        }
        String string = st.sval;
        st.nextToken();
        String name;
        if (st.ttype == -3) {
            name = st.sval;
        } else {
            name = string;
        }
        Shape3 shape = this.createChild(e, name);
        Log.logger.info(messages[5] + t + " " + name);
        shape.setAttr(messages[13], t == ElementKind.NULL ? string : t.name());
        this.advance(st);
        this.parseElement(shape, st);
        return false;
    }

    @Override
    protected void parseAssignment(Shape3 e, StreamTokenizer st) throws IOException {
        String mode = ParseSession.getMode();
        st.nextToken();
        if (st.ttype != -3) {
            return;
        }
        ElementKind t = elementKindOf(st.sval);
        switch (getElementKindIndexTable()[t.ordinal()]) {
            case 1: // NULL
                Log.logger.error(messages[3] + st.sval);
                if (mode != null) return;
                // falls through when no mode is set
            case 2: // BEGIN
                beginSeen = true;
                Shape3 shape = this.createChild(e, t.toString());
                this.advance(st);
                this.parseElement(shape, st);
                if (mode != null) return;
                break;
            case 3: // FINISH
                this.finish((Node3) e, st);
                return;
            case 4: // END
                break;
            default:
                Log.logger.error(messages[0] + st.sval);
                return;
        }
        st.nextToken();
        String string = st.sval;
        st.nextToken();
        String string2 = st.sval;
        Node3 node = e.findByName(string2, true);
        if (node == null) {
            Log.logger.error(messages[12] + e + messages[1] + string2);
            if (mode != null) return;
        }
        String string3 = (String) node.getAttrs().get(messages[2]);
        if (!CollectionUtils.isEqual((Object) string3, (Object) string)) {
            Log.logger.error(messages[11] + string3 + " " + string);
        }
    }

    // the element's position and orientation are kept as its attributes under their keywords, as the other keywords' values
    protected void setPosition(Shape3 e, String value) {
        if (e != null) e.setAttr(Keyword.POS.name(), value);
    }

    protected void setOrientation(Shape3 e, String value) {
        if (e != null) e.setAttr(Keyword.ORI.name(), value);
    }

    static int[] getKeywordIndexTable() {
        int[] cached = keywordIndexCache;
        if (cached != null) {
            return cached;
        }
        int[] table = new int[Keyword.values().length];
        try {
            table[Keyword.BUIL.ordinal()] = 23;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.CCEN.ordinal()] = 29;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.CCLA.ordinal()] = 30;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.DELDSG.ordinal()] = 36;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.DSCO.ordinal()] = 33;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.DUTY.ordinal()] = 32;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.END.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.FALS.ordinal()] = 39;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.HBOR.ordinal()] = 18;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.HCON.ordinal()] = 20;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.HDIR.ordinal()] = 14;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.HPOS.ordinal()] = 12;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.HSTU.ordinal()] = 22;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.INPUT.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.INSC.ordinal()] = 35;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.LABEL.ordinal()] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.LHEA.ordinal()] = 16;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.LNTP.ordinal()] = 31;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.LSTU.ordinal()] = 41;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.LTAI.ordinal()] = 17;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.NEW.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.NULL.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.ONERROR.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.ORI.ordinal()] = 11;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.ORIF.ordinal()] = 42;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.PLANU.ordinal()] = 37;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.POS.ordinal()] = 10;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.POSF.ordinal()] = 43;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.PRES.ordinal()] = 26;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.PSPE.ordinal()] = 28;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.PTSP.ordinal()] = 34;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.RETURN.ordinal()] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.SHOP.ordinal()] = 24;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.SPKBRK.ordinal()] = 44;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.SPRE.ordinal()] = 40;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.TBOR.ordinal()] = 19;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.TCON.ordinal()] = 21;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.TDIR.ordinal()] = 15;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.TEMP.ordinal()] = 25;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.TPOS.ordinal()] = 13;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.TPRESS.ordinal()] = 27;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.TRUE.ordinal()] = 38;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.endhandle.ordinal()] = 9;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[Keyword.handle.ordinal()] = 8;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        keywordIndexCache = table;
        return table;
    }

    static int[] getElementKindIndexTable() {
        int[] cached = elementKindIndexCache;
        if (cached != null) {
            return cached;
        }
        int[] table = new int[ElementKind.values().length];
        try {
            table[ElementKind.ARCHIV.ordinal()] = 37;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.ATTACHMENT.ordinal()] = 8;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.BEGIN.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.BEND.ordinal()] = 28;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.BOX.ordinal()] = 32;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.BRANCH.ordinal()] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.CAP.ordinal()] = 29;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.CBOX.ordinal()] = 34;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.CTOR.ordinal()] = 35;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.CYLINDER.ordinal()] = 30;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.DAMPER.ordinal()] = 43;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.ELBOW.ordinal()] = 20;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.END.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.EQUIPMENT.ordinal()] = 11;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.FBLI.ordinal()] = 19;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.FILTER.ordinal()] = 27;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.FINISH.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.FLANGE.ordinal()] = 18;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.FRMWORK.ordinal()] = 10;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.FTUBE.ordinal()] = 17;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.GASKET.ordinal()] = 15;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.GENPRI.ordinal()] = 36;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.GENSEC.ordinal()] = 40;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.HACC.ordinal()] = 45;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.HVAC.ordinal()] = 13;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.INSTRUMENT.ordinal()] = 38;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.NBOX.ordinal()] = 33;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.NCYLINDER.ordinal()] = 31;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.NOZZLE.ordinal()] = 23;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.NULL.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.OLET.ordinal()] = 24;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.PCOMPONENT.ordinal()] = 26;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.PIPE.ordinal()] = 14;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.POINSP.ordinal()] = 42;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.REDUCER.ordinal()] = 25;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.SILENCER.ordinal()] = 44;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.SITE.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.SPINE.ordinal()] = 41;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.STRUCTURE.ordinal()] = 9;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.SUBEQUIPMENT.ordinal()] = 12;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.TEE.ordinal()] = 21;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.TUBING.ordinal()] = 16;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.VALVE.ordinal()] = 22;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.WELD.ordinal()] = 39;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            table[ElementKind.ZONE.ordinal()] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        elementKindIndexCache = table;
        return table;
    }

    static {
        String[] strings = new String[19];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0013';
        int offset = -1;
        int key = 58;
        boolean lastBlock = false;
        while (true) {
            char[] chars = data.substring(++offset, offset + chunkLength).toCharArray();
            int i = 0;
            // each character is XOR-ed with the block key and a seven-step mask
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            offset = -1;
            key = 107;
            lastBlock = true;
        }
        messages = strings;
    }
}
