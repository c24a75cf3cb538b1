/*
 * Binding pairs a host ClashTreeModel and a TreeNode3 listener with a BindingDescriptor, and its
 * getters read the descriptor's settings, enabled flag, count and status.
 */
package unnamed;

class Binding {
  private final BindingDescriptor descriptor;
  public final TreeNode3 listener;

  public BaseTree getSettings() {
   return descriptor.settings;
  }
  
  public boolean isEnabled() {
	    return descriptor.enabled;
	  }

  Binding(ClashTreeModel host, BindingDescriptor descriptor,
    TreeNode3 listener) {
    super();
    this.host = host;
    this.descriptor = descriptor;
    this.listener = listener;

    
  }

  public int getCount() {
    return descriptor.count;
  }

  public ClashState getStatus() {
    return descriptor.status;
  }
  
  final ClashTreeModel host;

}
