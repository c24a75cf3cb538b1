/*
 * Pairs a factory for ActionCommand objects with two public flags. create returns whatever the
 * supplier yields at the moment it is called.
 */
package unnamed;

import java.util.function.Supplier;

public class SupplierEntry
{
    private final Supplier<? extends ActionCommand> factory;
    public boolean autoStart;
    public boolean readOnly;
    
    public SupplierEntry(final Supplier<? extends ActionCommand> factory, final boolean autoStart, final boolean readOnly) {
        this.factory = factory;
        this.autoStart = autoStart;
        this.readOnly = readOnly;
    }
    
    public ActionCommand create() {
        return this.factory.get();
    }
}
