package unnamed;

import annotations.Experimental;

import java.util.ArrayList;
import java.util.List;

/**
 * An object that is given to dockables to allow them to customize
 * their context menus and get their information.
 */
@Experimental
public class DockableMenuSource implements RecordListener, ItemProvider, Evaluator, ValueInvoker, Availability
{
    private ColumnController dockable;
    private Item3 keys;

    public ColumnController getStation()
    {
        return this.dockable;
    }
    
    public Item3 getDockable()
    {
        return this.keys;
    }

    @Experimental
    public Object lookup(final String key)
    {
        if(this.keys == null)
        {
            return null;
        }
        return Resolver.resolve(key, this.keys);
    }

    public Object lookupText(final String key)
    {
        final Object o = lookup(key);
        if(o == null)
        {
            return new String("");
        }
        return o.toString();
    }

    public Object findValue(final String key)
    {
        if(this.keys == null)
        {
            return null;
        }
        if(this.keys.getAttributes() == null)
        {
            return null;
        }
        return this.keys.getAttributes().getValue(key);
    }

    public String findText(final String key)
    {
        if(this.keys == null)
        {
            return "";
        }
        if(this.keys.getAttributes() == null)
        {
            return "";
        }
        return this.keys.getAttributes().getText(key);
    }

    private static final String[] strings;

    static
    {
        // Keys are stored in two packed groups of XOR-masked entries;
        // every entry after the first of a group is prefixed by its length.
        final String[] groups = {"", ""};
        final char[] firstLengths = {'\u001f', '\u0004'};
        final int[] groupKeys = {75, 108};
        final int[] mask = {49, 67, 110, 9, 119, 26, 78};
        final String[] decoded = new String[18];
        int count = 0;
        for(int group = 0; group < groups.length; group++)
        {
            final String packed = groups[group];
            int position = 0;
            int length = firstLengths[group];
            while(true)
            {
                final char[] chars = packed.substring(position, position + length).toCharArray();
                int index = 0;
                do
                {
                    chars[index] = (char)(chars[index] ^ (groupKeys[group] ^ mask[index % 7]));
                    index++;
                }
                while(index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += length;
                if(position >= packed.length())
                {
                    break;
                }
                length = packed.charAt(position);
                position++;
            }
        }
        strings = decoded;
    }

    public DockableMenuSource(final ColumnController dockable, final Item3 keys)
    {
        this.dockable = dockable;
        this.keys = keys;
    }

    @Override
    public void onSelected(final RecordEvent event) {
        final BackgroundTask task = (BackgroundTask)event.getContext().getValue(strings[2]);
        if(task == null)
        {
            return;
        }
        final Settings2 settings = task.getSettings();
        if(settings == null)
        {
            return;
        }
        final Item3 selected = (Item3)settings.get(strings[17]);
        if(selected != this.keys)
        {
            return;
        }
        this.dockable.update(this.keys);
    }

    @Override
    public void onHidden(final RecordEvent event) {
        final BackgroundTask task = (BackgroundTask)event.getContext().getValue(strings[13]);
        if(task == null)
        {
            return;
        }
        final Settings2 settings = task.getSettings();
        if(settings == null)
        {
            return;
        }
        final Item3 context = (Item3)settings.get(strings[7]);
        if(context != this.keys)
        {
            return;
        }
        this.dockable.update(this.keys);
    }

    @Override
    public void onRemoved(final RecordEvent event) {
        final BackgroundTask task = (BackgroundTask)event.getContext().getValue(strings[13]);
        if(task == null)
        {
            return;
        }
        final Settings2 settings = task.getSettings();
        if(settings == null)
        {
            return;
        }
        final Item3 context = (Item3)settings.get(strings[7]);
        if(context != this.keys)
        {
            return;
        }
        this.dockable.update(this.keys);
    }

    @Override
    public void onShown(final RecordEvent event) {

    }

    @Override
    public void onActivated(final RecordEvent event) {

    }

    @Override
    public void onDeactivated(final RecordEvent event) {

    }

    @Override
    public void onFocused(final RecordEvent event) {

    }

    @Override
    public Object invoke(final String function, final String... args)
    {
        if(this.keys == null)
        {
            return "";
        }
        if(function.equals(strings[16]))
        {
            return this.keys.getDisplayName();
        }
        else if(function.equals(strings[8]))
        {
            final double d = this.keys.getThirdRatio();
            if(d == -1 || d == 0)
            {
                return "";
            }
            else
            {
                return String.format(strings[15], 100 * d) + "";
            }
        }
        else if(function.equals(strings[14]))
        {
            final double d = this.keys.getFirstRatio();
            if(d == -1 || d == 0)
            {
                return "";
            }
            else
            {
                return String.format(strings[6], 100 * d) + "";
            }
        }
        else if(function.equals(strings[4]))
        {
            return this.keys.describe(false);
        }
        else if(function.equals(strings[3]))
        {
            final double d = this.keys.getSecondRatio();
            if(d == -1 || d == 0)
            {
                return "";
            }
            else
            {
                return String.format(strings[15], 100 * d) + "";
            }
        }
        else if(function.equals(strings[10]))
        {
            return this.keys.isOverlay() ? 1 : 0;
        }
        return this.keys.invoke(function, args);
    }

    public boolean isAvailable() 
    {
        return true;
    }

    @Override
    public List<MenuItem> getItems(final MouseContext mouseContext)
    {
        final List<MenuItem> list = new ArrayList<>();
        if(this.keys == null)
        {
            return list;
        }
        final EventBus eventBus = this.keys.getEventBus();
        final View3D view = eventBus.getView();

        final Settings2 settings = new Settings2();
        settings.put(strings[5], this.keys);

        final Messages closeText = new Messages(strings[11]);
        final String closeIcon = strings[9];
        final Runnable lamdba = () -> {
            eventBus.close(this.keys, null, false, RenderSettings.warnOnQuit);
        };
        list.add(new MenuItemEntry(closeText, closeIcon, lamdba));
        ActionHelper.addActions(this.keys, false, list);
        if(eventBus.hasActiveView() && view != null)
        {
            final Messages showText = new Messages(strings[12]);
            final String showIcon = strings[0];
            final Runnable lamdba2 = () -> {
                eventBus.show(this.keys, view, null);
            };
            list.add(new MenuItemEntry(showText, showIcon, lamdba2));
            list.add(new SeparatorEntry());
        }
        if(this.keys.isOverlay())
        {
            final Messages overrideText = new Messages(strings[1]);
            final String overrideIcon = null;
            final Runnable overrideLambda = () -> {
                final PointCloudImport2 block = StripeBuilder.buildOverlay(this.keys, 0.5);
                if(block != null)
                {
                    block.startImport();
                }
            };
            list.add(new MenuItemEntry(overrideText, overrideIcon, overrideLambda));
        }
        return list;
    }

    @Override
    public boolean equals(final Object o)
    {
        if(o instanceof Item3)
        {
            return this.keys == o;
        }
        return super.equals(o);
    }
}
