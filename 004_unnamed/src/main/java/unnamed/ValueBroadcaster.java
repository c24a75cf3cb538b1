/*
 * Observable that sends one fixed Payload to observers on every publish call.
 */
package unnamed;

import java.util.Observable;

class ValueBroadcaster extends Observable
{

  private final Payload value;

  public ValueBroadcaster(Payload value)
  {
    super();
    this.value = value;
  }

  void publish()
  {
    setChanged();
    notifyObservers(value);
  }
}
