package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// settings shown together under one heading, laid out by an optional group spec; a toggle flag folds the group
// open or shut and a visibility flag shows or hides it
public class GroupSetting2 extends Setting2 {
    // the nesting level of the group
    protected final int level;
    protected final GroupInfo spec;
    protected final List<Setting2> children;
    /**
     * Both flags stay null until withToggle or setVisibleWhen is called; the caller's own flag
     * object is kept, so later changes to it drive the group.
     */
    protected AtomicBoolean expanded;
    protected AtomicBoolean shown;

    public GroupSetting2(Messages label, Setting2[] children) {
        this(label, 0, (GroupInfo) null, children);
    }

    public GroupSetting2(Messages label, int level, Setting2[] children) {
        this(label, level, (GroupInfo) null, children);
    }

    public GroupSetting2(Messages label, int level, GroupInfo spec, Setting2... children) {
        super(label);
        this.level = level;
        this.spec = spec;
        // Arrays.asList wraps the given array: the list has a fixed size, and changes to the array
        // show through it.
        this.children = Arrays.asList(children);
    }

    public GroupSetting2(Messages label, int level, GroupInfo spec, ItemState visibleWhen, Setting2... children) {
        this(label, level, spec, children);
        setVisibleWhen(visibleWhen);
    }

    /**
     * Returns this so that the call chains onto the constructor.
     */
    public GroupSetting2 withToggle(AtomicBoolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public GroupSetting2 setVisibleWhen(AtomicBoolean shown) {
        this.shown = shown;
        return this;
    }
}
