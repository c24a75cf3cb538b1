/*
 * Change event that carries a start and an end FileOpener alongside its source. Both are public
 * final fields set once, and the constructor takes them start first, then end.
 */
package unnamed;

import javax.swing.event.ChangeEvent;

public class PairChangeEvent extends ChangeEvent {

    private static final long serialVersionUID = 6335272121504158369L;
    public final FileOpener endPoint;
    public final FileOpener startPoint;

    public PairChangeEvent(Object source_, FileOpener geoStart_, FileOpener geoEnd_) {
        super(source_);
        this.endPoint = geoEnd_;
        this.startPoint = geoStart_;
    }//PairChangeEvent

}
