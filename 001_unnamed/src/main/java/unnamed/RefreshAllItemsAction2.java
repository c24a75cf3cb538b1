package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class RefreshAllItemsAction2 extends ListenerBase
{
    final ExplorerPanel owner;


    RefreshAllItemsAction2(ExplorerPanel owner, Object value, String key, Component component)
    {
        super(value, key, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
       // Only dirty items are refreshed, but commit runs once after the loop even when none was
       // dirty.
       ConfigBuilder master = ConfigBuilder.getInstance();
       master.getItems().forEach(configItem->{
           if (configItem.isDirty())
           {
               configItem.refresh();
           }
        });
       master.commit();
    }
}
