package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.java3d.BranchGroup;

public abstract class BaseSceneNode implements OverlayPainter {

    private final List<BranchGroup> groups = Collections.synchronizedList(new ArrayList<BranchGroup>());
    private String name = defaultName;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public final BranchGroup buildGroup() {
        BranchGroup group = createGroup();
        if (group != null) {
            groups.add(group);
        }
        return group;
    }

    protected BranchGroup createGroup() {
        return null;
    }

    public final void dispose() {
        reset();
        detachGroups();
    }

    public void refresh() {
        boolean optimized = FeatureFlags.isOptimized();
        Iterator<BranchGroup> iterator = groups.iterator();
        // with the flag set, the first element is taken without a hasNext check
        while (optimized || iterator.hasNext()) {
            updateGroup(iterator.next());
            optimized = false;
        }
    }

    protected abstract void updateGroup(BranchGroup group);

    protected abstract void reset();

    public boolean fireAttached() {
        AppContext3.withInstance((Consumer<AppContext3>) ctx -> ctx.fireEvent(EventType.TOOL_ATTACHED, this));
        return true;
    }

    private void detachGroups() {
        List<BranchGroup> snapshot = new ArrayList<>(groups);
        boolean timing = FeatureFlags.isTimingEnabled();
        groups.clear();
        Iterator<BranchGroup> iterator = snapshot.iterator();
        // without the flag, the first element is taken without a hasNext check
        while (!timing || iterator.hasNext()) {
            BranchGroup group = iterator.next();
            group.detach();
            timing = true;
        }
        AppContext3.getInstance().fireEvent(EventType.TOOL_DETACHED, this);
    }

    private static final String defaultName;

    // XOR-decodes the constant; the first character is always processed
    static {
        char[] chars = "".toCharArray();
        int total = chars.length;
        int counter = 0;
        int prime = 15;

        do {
            int state = counter % 7;
            chars[counter] ^= prime ^ (state == 0 ? 'I' : (state == 1 ? '\u0003' : (state == 2 ? 'q' : (state == 3 ? 'l' : (state == 4 ? '@' : (state == 5 ? 'A' : '2'))))));

            counter = counter + 1;
        } while (counter < total);

        String result = new String(chars).intern();
        defaultName = result;
    }
}
