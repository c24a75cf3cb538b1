package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractModel implements Model {

    protected double tolerance;
    protected double maxDistance = Double.POSITIVE_INFINITY;
    protected double[] bounds;
    protected double[] values;
    protected double cutoff;
    protected double[][] matrix;
    protected int order;
    protected int count;

    protected Histogram metadata;

    protected List<ScanPoint> features;
    // the number of valid points the last attached fit used
    protected int pointCount;
    protected short[] validity;
    protected double[] residuals;
    protected double error = Double.NaN;
    protected boolean solved;

    // While this is null, every index loop runs its first pass before testing its bound.
    private static Checks[] sharedFlags;
    private static final String[] STRINGS;

    public abstract int getType();

    public void allocate(final int size) {
        this.values = new double[size];
        this.bounds = new double[size];
        this.matrix = new double[size][size];
    }

    public void computeAll(final List<Catalog> catalogList, final List<SceneItem> sceneItemList, final List<SceneItem> otherSceneItemList, final boolean flag, final int mode, final double limit) {
        final double[] values = this.getValues();
        final Checks[] sharedFlags = getSharedFlags();
        final double[] derived = this.deriveValues(values);
        final int length = values.length;
        final List list = new ArrayList<>();
        final double[][] array = new double[length][length];
        for (int i = 0; sharedFlags == null && i == 0 || i < length; ++i) {
            for (int j = 0; sharedFlags == null && j == 0 || j < length; ++j) {
                array[i][j] = 0.0;
            }
        }
        ModelExporter.addLayers(feature -> this.accumulate(feature, values, derived, list, array), sceneItemList, catalogList, otherSceneItemList, flag, mode, null, 0, null, limit, 1, false);
        solve(list, null, array);
    }

    public void setInitialValues(final double[] values) {
        this.setValues(values);
        this.solved = false;
    }

    // values that the residual and its derivatives share, worked out once per pass
    public double[] deriveValues(final double[] values) {
        return values.clone();
    }

    // adds one point's row (residual, then its derivative by each parameter) to the rows and to the normal matrix
    public void accumulate(final ScanPoint feature, final double[] values, final double[] derived, final List rows, final double[][] normal) {
        final double x = feature.getX();
        final double y = feature.getY();
        final double z = feature.getZ();
        final double measured = this.distanceTo(x, y, z, values, derived);
        final double[] row = new double[values.length + 1];
        row[0] = this.residual(x, y, z, values, derived, measured);
        for (int i = 0; i < values.length; ++i) {
            row[i + 1] = this.derivative(i, x, y, z, values, derived, measured);
        }
        for (int i = 0; i < values.length; ++i) {
            for (int j = 0; j < values.length; ++j) {
                normal[i][j] += row[i + 1] * row[j + 1];
            }
        }
        rows.add(row);
    }

    // one Gauss-Newton step from the accumulated rows: false where the normal matrix is singular
    public boolean solve(final List rows, final double[] residuals, final double[][] normal) {
        final int n = this.values.length;
        final double[] gradient = new double[n];
        double sum = 0.0;
        for (int k = 0; k < rows.size(); ++k) {
            final double[] row = (double[]) rows.get(k);
            for (int i = 0; i < n; ++i) {
                gradient[i] -= row[i + 1] * row[0];
            }
            sum += row[0] * row[0];
            if (residuals != null && k < residuals.length) {
                residuals[k] = row[0];
            }
        }
        this.error = rows.isEmpty() ? Double.NaN : Math.sqrt(sum / rows.size());
        final double[][] a = new double[n][];
        for (int i = 0; i < n; ++i) {
            a[i] = normal[i].clone();
        }
        final double[] step = solveLinear(a, gradient);
        if (step == null) {
            this.solved = false;
            return false;
        }
        for (int i = 0; i < n; ++i) {
            this.values[i] += step[i];
        }
        this.setMatrix(normal);
        this.solved = true;
        return true;
    }

    private static double[] solveLinear(final double[][] a, final double[] b) {
        final int n = b.length;
        for (int i = 0; i < n; ++i) {
            int pivot = i;
            for (int j = i + 1; j < n; ++j) {
                if (Math.abs(a[j][i]) > Math.abs(a[pivot][i])) {
                    pivot = j;
                }
            }
            final double[] row = a[i];
            a[i] = a[pivot];
            a[pivot] = row;
            final double value = b[i];
            b[i] = b[pivot];
            b[pivot] = value;
            if (Math.abs(a[i][i]) < 1e-12) {
                return null;
            }
            for (int j = i + 1; j < n; ++j) {
                final double factor = a[j][i] / a[i][i];
                b[j] -= factor * b[i];
                for (int k = i; k < n; ++k) {
                    a[j][k] -= factor * a[i][k];
                }
            }
        }
        final double[] x = new double[n];
        for (int i = n - 1; i >= 0; --i) {
            double sum = b[i];
            for (int j = i + 1; j < n; ++j) {
                sum -= a[i][j] * x[j];
            }
            x[i] = sum / a[i][i];
        }
        return x;
    }

    // fits the parameters to the points by Gauss-Newton steps, from the values set before; the residuals go to the array
    public boolean fit(final List<ScanPoint> list, final short[] validity, final double[] residuals) {
        final int n = this.values.length;
        final int passes = this.count > 0 ? this.count : 20;
        this.solved = false;
        for (int pass = 0; pass < passes; ++pass) {
            final double[] current = this.values.clone();
            final double[] derived = this.deriveValues(current);
            final List<double[]> rows = new ArrayList<>();
            final double[][] normal = new double[n][n];
            for (int k = 0; k < list.size(); ++k) {
                if (validity == null || validity[k] != 0) {
                    this.accumulate(list.get(k), current, derived, rows, normal);
                }
            }
            if (rows.size() < n || !this.solve(rows, null, normal)) {
                break;
            }
            double change = 0.0;
            for (int i = 0; i < n; ++i) {
                change = Math.max(change, Math.abs(this.values[i] - current[i]));
            }
            if (change <= this.tolerance) {
                break;
            }
        }
        if (!this.solved) {
            return false;
        }
        this.attachFeatures(list, validity, residuals);
        return true;
    }

    public double[] getSolution() {
        return this.solved ? this.values : null;
    }

    @Override
    public void attachFeatures(final List<ScanPoint> list, final short[] validity, final double[] residuals) {
        this.features = list;
        this.validity = validity;
        this.residuals = residuals != null ? residuals : new double[list.size()];
        final double[] derived = this.deriveValues(this.values);
        double sum = 0.0;
        int used = 0;
        for (int k = 0; k < list.size(); ++k) {
            final ScanPoint feature = list.get(k);
            final double x = feature.getX();
            final double y = feature.getY();
            final double z = feature.getZ();
            final double r = this.residual(x, y, z, this.values, derived, this.distanceTo(x, y, z, this.values, derived));
            if (k < this.residuals.length) {
                this.residuals[k] = r;
            }
            if (validity == null || validity[k] != 0) {
                sum += r * r;
                ++used;
            }
        }
        this.error = used == 0 ? Double.NaN : Math.sqrt(sum / used);
        this.pointCount = used;
    }

    @Override
    public int getPointCount() {
        return this.pointCount;
    }

    @Override
    public double getError() {
        return this.error;
    }

    @Override
    public void setValues(final double[] values) {
        final Checks[] sharedFlags = getSharedFlags();
        if (this.values == null) {
            this.values = new double[values.length];
        }
        for (int i = 0; sharedFlags == null && i == 0 || i < values.length; ++i) {
            this.values[i] = values[i];
        }
    }

    @Override
    public double[] getValues() {
        return this.values;
    }

    @Override
    public void setTolerance(final double tolerance) {
        this.tolerance = tolerance;
    }

    @Override
    public void setCutoff(final double cutoff) {
        this.cutoff = cutoff;
    }

    @Override
    public void setBounds(final double[] bounds) {
        final Checks[] sharedFlags = getSharedFlags();
        for (int i = 0; sharedFlags == null && i == 0 || i < bounds.length; ++i) {
            this.bounds[i] = bounds[i];
        }
    }

    @Override
    public void setOrder(final int order) {
        this.order = order;
    }

    @Override
    public void setCount(final int count) {
        this.count = count;
    }

    @Override
    public void setMetadata(final Histogram metadata) {
        this.metadata = metadata;
    }

    @Override
    public double getTolerance() {
        return this.tolerance;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public int getOrder() {
        return this.order;
    }

    @Override
    public Histogram getMetadata() {
        return this.metadata;
    }

    @Override
    public double getMaxDistance() {
        return this.maxDistance;
    }

    @Override
    public void setMatrix(final double[][] array) {
        final Checks[] sharedFlags = getSharedFlags();
        if (this.matrix == null) {
            this.matrix = new double[array.length][array.length];
        }
        for (int i = 0; sharedFlags == null && i == 0 || i < array.length; ++i) {
            for (int j = 0; sharedFlags == null && j == 0 || j < array.length; ++j) {
                this.matrix[i][j] = array[i][j];
            }
        }
    }

    @Override
    public void setMaxDistance(final double maxDistance) {
        this.maxDistance = maxDistance;
    }

    @Override
    public String toString() {
        return String.join("\n", this.toLines());
    }

    public void parseLines(final String[] array) {
        final Checks[] sharedFlags = getSharedFlags();
        if (CollectionUtil.isEmptyArray(array)) {
            return;
        }
        int n = 0;
        String boundsText = "";
        String valuesText = "";
        boolean b = false;
        List<String> list = null;
        for (int i = 0; i < array.length; ++i) {
            final String[] split = array[i].split(AbstractModel.STRINGS[20]);
            final String key = split[0];
            String value = "";
            if (split.length == 2) {
                value = split[1];
            }
            final int keyIndex;
            if (key.equals(STRINGS[4])) {
                keyIndex = 4;
            } else if (key.equals(STRINGS[8])) {
                keyIndex = 8;
            } else if (key.equals(STRINGS[19])) {
                keyIndex = 19;
            } else if (key.equals(STRINGS[2])) {
                keyIndex = 2;
            } else if (key.equals(STRINGS[7])) {
                keyIndex = 7;
            } else if (key.equals(STRINGS[9])) {
                keyIndex = 9;
            } else if (key.equals(STRINGS[18])) {
                keyIndex = 18;
            } else if (key.equals(STRINGS[1])) {
                keyIndex = 1;
            } else if (key.equals(STRINGS[0])) {
                keyIndex = 0;
            } else if (key.equals(STRINGS[12])) {
                keyIndex = 12;
            } else {
                keyIndex = -1;
            }
            // Without the flag table each case falls through into the next one.
            switch (keyIndex) {
                case 4:
                    if (b) {
                        continue;
                    }
                    n = Integer.parseInt(value.trim());
                    if (sharedFlags != null) {
                        continue;
                    }
                case 8:
                    if (b) {
                        continue;
                    }
                    this.order = Integer.parseInt(value.trim());
                    if (sharedFlags != null) {
                        continue;
                    }
                case 19:
                    if (b) {
                        continue;
                    }
                    this.count = Integer.parseInt(value.trim());
                    if (sharedFlags != null) {
                        continue;
                    }
                case 2:
                    if (b) {
                        continue;
                    }
                    this.tolerance = Double.parseDouble(value.trim());
                    if (sharedFlags != null) {
                        continue;
                    }
                case 7:
                    if (b) {
                        continue;
                    }
                    this.cutoff = Double.parseDouble(value.trim());
                    if (sharedFlags != null) {
                        continue;
                    }
                case 9:
                    if (b) {
                        continue;
                    }
                    this.maxDistance = Double.parseDouble(value.trim());
                    if (sharedFlags != null) {
                        continue;
                    }
                case 18:
                    if (b) {
                        continue;
                    }
                    boundsText = value.trim();
                    if (sharedFlags != null) {
                        continue;
                    }
                case 1:
                    if (b) {
                        continue;
                    }
                    valuesText = value.trim();
                    if (sharedFlags != null) {
                        continue;
                    }
                case 0:
                    b = true;
                    list = new ArrayList<String>();
                    if (sharedFlags != null) {
                        continue;
                    }
                case 12:
                    b = false;
                    if (sharedFlags != null) {
                        continue;
                    }
                default:
                    break;
            }
            if (b) {
                list.add(value.trim());
            }
        }
        if (n > 0) {
            this.allocate(n);
            if (!CollectionUtil.isEmptyString(boundsText)) {
                final String[] boundsParts = boundsText.split("");
                for (int j = 0; sharedFlags == null && j == 0 || j < boundsParts.length; ++j) {
                    this.bounds[j] = Double.parseDouble(boundsParts[j].trim());
                }
            }
            if (!CollectionUtil.isEmptyString(valuesText)) {
                final String[] valuesParts = valuesText.split("");
                for (int k = 0; sharedFlags == null && k == 0 || k < valuesParts.length; ++k) {
                    this.values[k] = Double.parseDouble(valuesParts[k].trim());
                }
            }
            if (!CollectionUtil.isEmptyCollection((Collection)list)) {
                this.metadata = Histogram.fromString(String.join("\n", list));
            }
        }
    }

    public void parseText(final String s) {
        this.parseLines(s.split("\n"));
    }

    public List<String> toLines() {
        final Checks[] sharedFlags = getSharedFlags();
        int length;
        if (this.values != null) {
            length = this.values.length;
        }
        else {
            length = 0;
        }
        final int n = length;
        final List<String> list = new ArrayList<String>();
        list.add(AbstractModel.STRINGS[14] + this.getType());
        list.add(AbstractModel.STRINGS[6] + n);
        list.add(AbstractModel.STRINGS[21] + this.order);
        list.add(AbstractModel.STRINGS[5] + this.count);
        list.add(AbstractModel.STRINGS[15] + this.tolerance);
        list.add(AbstractModel.STRINGS[3] + this.cutoff);
        list.add(AbstractModel.STRINGS[16] + this.maxDistance);
        if (this.bounds != null) {
            String boundsText = "";
            for (int i = 0; sharedFlags == null && i == 0 || i < n; ++i) {
                boundsText += this.bounds[i];
                if (i < n - 1) {
                    boundsText += "";
                }
            }
            list.add(AbstractModel.STRINGS[10] + boundsText);
        }
        if (this.values != null) {
            String valuesText = "";
            for (int j = 0; sharedFlags == null && j == 0 || j < n; ++j) {
                valuesText += this.values[j];
                if (j < n - 1) {
                    valuesText += "";
                }
            }
            list.add(AbstractModel.STRINGS[17] + valuesText);
        }
        if (this.metadata != null) {
            list.add(AbstractModel.STRINGS[13]);
            list.addAll(this.metadata.describe());
            list.add(AbstractModel.STRINGS[11]);
        }
        return list;
    }

    public static void setSharedFlags(final Checks[] sharedFlags) {
        AbstractModel.sharedFlags = sharedFlags;
    }

    public static Checks[] getSharedFlags() {
        return AbstractModel.sharedFlags;
    }

    static {
        final String[] strings = new String[22];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        final Checks[] sharedFlags = new Checks[1];
        int position = -1;
        setSharedFlags(sharedFlags);
        int key = 2;
        boolean secondTable = false;
        while (true) {
            ++position;
            final char[] charArray = encoded.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                final int mask;
                switch (charIndex % 7) {
                    case 0: {
                        mask = 21;
                        break;
                    }
                    case 1: {
                        mask = 28;
                        break;
                    }
                    case 2: {
                        mask = 118;
                        break;
                    }
                    case 3: {
                        mask = 18;
                        break;
                    }
                    case 4: {
                        mask = 88;
                        break;
                    }
                    case 5: {
                        mask = 17;
                        break;
                    }
                    default: {
                        mask = 101;
                        break;
                    }
                }
                charArray[charIndex] = (char)(charArray[charIndex] ^ (key ^ mask));
                ++charIndex;
            } while (charIndex < charArray.length);
            strings[index++] = new String(charArray).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 87;
            secondTable = true;
        }
        STRINGS = strings;
    }
}
