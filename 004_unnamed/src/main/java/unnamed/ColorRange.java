package unnamed;

/**
 * struct to hold minimum and maximum values and three scale factors
 */
class ColorRange {

    int minRed;
    int minGreen;
    int maxRed;
    int maxGreen;
    float scaleX;
    float scaleY;
    float scaleZ;

    // initial values
    {
        minRed = 0;
        minGreen = 0;
        maxRed = 255;
        maxGreen = 255;
    }
}
