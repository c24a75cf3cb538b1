package unnamed;

// a model fitted to features: its parameter values and the settings of the fit
public interface Model {

    void setValues(double[] values);

    double[] getValues();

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

    void setMaxDistance(double maxDistance);
}
