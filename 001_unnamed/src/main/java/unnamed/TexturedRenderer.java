package unnamed;

// a sphere's fit model over the points between its grown and shrunk copies (001 twin of 002's SphereModel):
// the samples are the centre and radius, the fit is searched in steps of a fraction of the radius
public class TexturedRenderer extends Guard3 {

    /**
     * Both methods pass straight to SphereModel and add nothing of their own.
     */
    public static double[] sampleRadii(double cx, double cy, double cz, double radius) {
        return SphereModel.computeSamples(cx, cy, cz, radius);
    }

    public static double computeSteps(double radius) {
        return SphereModel.computeStep(radius);
    }
}
