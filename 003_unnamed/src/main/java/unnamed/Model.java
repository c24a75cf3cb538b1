package unnamed;

import java.util.List;

// a model fitted to features: its parameter values and the settings of the fit
public interface Model {

    void setValues(double[] values);

    double[] getValues();

    /**
     * The same array getValues returns, unless overridden.
     */
    default double[] getParams() {
        return getValues();
    }

    void setTolerance(double tolerance);

    double getTolerance();

    void setCutoff(double cutoff);

    void setBounds(double[] bounds);

    void setOrder(int order);

    int getOrder();

    void setCount(int count);

    int getCount();

    void setMetadata(Histogram metadata);

    Histogram getMetadata();

    void setMatrix(double[][] array);

    double getMaxDistance();

    // keeps the points the model was fitted to, with their validity (null: all valid) and the residuals they leave
    void attachFeatures(List<ScanPoint> features, short[] validity, double[] residuals);

    // the root mean square of the residuals of the attached points
    double getError();

    // the number of attached points the fit used
    int getPointCount();

    void setMaxDistance(double maxDistance);

    // the number of parameters
    int getDimension();

    // how far the measured value lies from what the parameters predict at the point
    double residual(double x, double y, double z, double[] parameters, double[] scales, double measured);

    double distanceTo(double x, double y, double z, double[] parameters, double[] scales);

    // the residual's derivative by the parameter of the given index
    double derivative(int index, double x, double y, double z, double[] parameters, double[] scales, double measured);
}
