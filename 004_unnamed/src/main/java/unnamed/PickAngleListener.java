// Plain stand-in for the north-angle pick button of a location's properties: the pick of a direction in the panorama view (an interaction of the view engine) is not rebuilt, so pressing the button starts no pick and changes nothing.
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PickAngleListener implements ActionListener {
    /**
     * Neither argument is kept, and any action event is ignored.
     */
    public PickAngleListener(LocationPropertyProvider provider, String name) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
