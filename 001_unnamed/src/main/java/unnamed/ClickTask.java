/*
 * A click-handling task binds itself to ClickEvent under a key built from its string table. It
 * accepts localized contexts and click events, and turns a localized context into a mouse-click
 * event by projecting the viewport's point. run() returns the first queued item when it is a click
 * event and logs it at debug level, while processItem hands each click to process. Both
 * getBindings and run read decodedStrings, which the static block fills once when the class loads.
 */
package unnamed;

import geometry.Vector3;
import annotations2.ParamMemberTargetAlt;

import java.util.List;

public class ClickTask extends TaskBase {

    @Override
    public List<HandlerRegistry> getBindings() {
        return CollectionUtils.asList(new HandlerRegistry(ClickEvent.class, newKey(), null));
    }

    @Override
    public Messages newKey() {
        return new Messages(decodedStrings[1]);
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public boolean accepts(Object item) {

        // Localized contexts pass unconditionally; click events pass only when getData is
        // non-null; every other item is rejected.
        if(item instanceof LocalizedContext)
            return true;

        if(item instanceof ClickEvent) {
            ClickEvent click = (ClickEvent) item;
            return click.getData()  != null;
        }

        return false;
    }

    @Override
    protected boolean allowsDrop() {
        return true;
    }

    @Override
    protected boolean processItem(ClickEvent clickEvent) {

        // An exception from process is logged rather than rethrown, and true is returned either
        // way, so a failing click still counts as handled.
        try {
            process((Event3) clickEvent);
        } catch (Exception ex) {
            Log.logger.error(Log.stackTraceOf(ex));
        }

        return true;
    }

    @ParamMemberTargetAlt
    public ClickEvent getFirstItem() {

        ClickEvent event = null;

        // Only the first item is inspected: null comes back when the list is empty or its head is
        // not a ClickEvent.
        if(!items.isEmpty())
            if(items.get(0) instanceof ClickEvent)
                return (ClickEvent) items.get(0);

        return event;
    }

    @Override
    public Object run() {

        ClickEvent event = getFirstItem();
        if(event != null) {
            Log.logger.debug(decodedStrings[0] + event);
        }

        return event;
    }

    @Override
    public Event3 createClickItem(Object item) {

        if(item instanceof LocalizedContext) {
            LocalizedContext ctx = (LocalizedContext) item;
            Vector3 worldPt = ctx.getViewport().getPoint();
            // The viewport point is projected with false as the second argument, and the result is
            // wrapped in a DoublePoint3 for a MOUSE_CLICK event.
            Vector3 localPt = ctx.getProjector().project(worldPt, false);
            return new ClickEvent(new geometry2.DoublePoint3(localPt), EventType.MOUSE_CLICK);
        }

        // Items that are not localized contexts fall back to the base class.
        return super.createClickItem(item);
    }

    private static final String[] decodedStrings;
    static {
        // Decodes the string table from length-prefixed, XOR-encoded chunks.
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0010';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                // The key repeats every seven positions, and each character is XORed with 117 ^
                // key.
                switch (pos % 7) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 23;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 93;
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (117 ^ key));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            // After a chunk, offset sits on the next chunk's length character, which is read only
            // while input remains.
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        decodedStrings = strings;
    }
}
