package unnamed;

import geometry2.DoubleVector3;

/**
 * getHeight gives the height for the width passed in.
 */
public interface ChainLink {
    DoubleVector3 getDirection();

    float getHeight(float width);

    String getText();

    void setValue(String key, String value, boolean notify);
}
