package unnamed;

import javax.swing.JTextField;

// what a value editor edits: one property of its owner, shown under a label in a text field; the unit group
// is that of the property's current value (a bare number or none: NONE); the layout is the panel's to apply
public class ValueEditorModel {
    public final SettingSpec binding;
    private final PropertyKey key;
    private final Component2 owner;

    public ValueEditorModel(Messages label, PropertyKey key, Component2 owner, ChoiceGroupInfo layout) {
        this.key = key;
        this.owner = owner;
        // The enable state is asked for once, with a null context, meaning the current one.
        this.binding = new SettingSpec(label, null, owner.getEnableState(key, null), JTextField.class);
    }

    public ChannelGroup getChannelGroup() {
        // A value that is not a Measure, including null, gives NONE. Otherwise the first
        // compatible group in ChannelGroup's order wins.
        if (owner.getValue(key) instanceof Measure<?> measure) {
            for (ChannelGroup group : ChannelGroup.values()) {
                if (measure.isCompatible(group))
                    return group;
            }
        }
        return ChannelGroup.NONE;
    }

    // the channel the spinner checks its input against; properties of their own have none
    public Channel getChannel() {
        // The same channel is returned whatever the key is.
        return Channel.DEFAULT;
    }

    public SettingSpec getDescriptor() {
        return binding;
    }
}
