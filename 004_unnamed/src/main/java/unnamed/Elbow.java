package unnamed;

import geometry.DoubleMatrix4;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Scratch;

import annotations.NotNull;

import app.oblevo.ClUtil;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * This class represents an elbow object within the model.
 *
 */
public class Elbow extends CacheEntry
{

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Class and Instance Setting Data Members
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /** All object of the class need a class type identification number. */
    public static final int TYPE_ID = 3410;

    private static final int AXIS_COUNT = 3;

    /** The number of segments used to build the elbow geometry. */
    private static final int FACETS = 24;

    /** Decoded strings used by this class. */
    private static final String[] strings;

    /**
     * Decodes the strings used by this class.
     */
    static
      {
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\n';
        int position = -1;
        int key = 7;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();

            // Each chunk is XOR-masked with the block key and a seven-entry cycle.
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);

            decoded[count++] = new String(chars).intern();

            // The character after each chunk holds the length of the next one.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 123;
            lastBlock = true;
        }

        strings = decoded;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
	// User Preference Settings Data Members
	////////////////////////////////////////////////////////////////////////////////////////////////

    /** The enabled state of the elbow. */
    protected boolean enabled = true;

    ////////////////////////////////////////////////////////////////////////////////////////////////
	// User Object Settings Data Members
	////////////////////////////////////////////////////////////////////////////////////////////////

    /** The internal (minor) radius of the elbow. */
    protected float minRadius = 0F;

    /** The external (major) radius of the elbow. */
    protected float maxRadius = 0F;

    /** The sweep angle of the elbow, in radians. */
    protected float angle = 0F;

    ////////////////////////////////////////////////////////////////////////////////////////////////
	// Internal Derived Data Members
	////////////////////////////////////////////////////////////////////////////////////////////////

    /** Useful values derived from the user input values. */
    protected float cosAngle, sinAngle,
        outerRadius, innerRadius;

    /** Values derived from the geometry. */
    protected float area, volume, boundingRadius;

    /** Centers of the two end faces. */
    protected FloatPoint3 centerFace1 = null, centerFace2 = null;

    /** Normals of the two end faces. */
    protected Scratch normalFace1 = null, normalFace2 = null;

    /** Integer values taken from the computed elbow geometry. */
    protected int elbowPropertyOrdinals = 0, pipePropertyOrdinals = 0;

    ////////////////////////////////////////////////////////////////////////////////////////////////
	// Data Member Accessor Methods
	////////////////////////////////////////////////////////////////////////////////////////////////

    public float getOuterRadius(boolean modelUnits) { return convertLength(outerRadius, modelUnits); }

    public float getInnerRadius(boolean modelUnits) { return convertLength(innerRadius, modelUnits); }

    /**
     * Returns the elbow center of one of the elbow faces.
     *
     * @param modelUnits selects the units of the returned value
     * @return the center location
     */
    public FloatPoint3 getCenterFace1(boolean modelUnits)
    { return convertPoint(centerFace1, modelUnits); }

    public FloatPoint3 getCenterFace2(boolean modelUnits)
    { return convertPoint(centerFace2, modelUnits); }

    public Scratch getNormalFace1(boolean modelUnits)
    { return convertVector(normalFace1, modelUnits); }

    public Scratch getNormalFace2(boolean modelUnits)
    { return convertVector(normalFace2, modelUnits); }

    public void setMinRadius(double minRadius)
    { this.minRadius = (float) minRadius; }

    public void setMaxRadius(double maxRadius)
    { this.maxRadius = (float) maxRadius; }

    public void setAngle(double angle)
    { this.angle = (float) angle; }
    
    public float getMinRadius(boolean modelUnits)
    { return convertLength(minRadius, modelUnits); }

    public float getMaxRadius(boolean modelUnits)
    { return convertLength(maxRadius, modelUnits); }

    public float getAngle()
    { return angle; }

    public float getArcLength(boolean modelUnits) {
        return getAngle() * getInnerRadius(modelUnits);
    }

    public void setMinRadiusClamped(double minRadius, boolean modelUnits) {
        if(!modelUnits) minRadius /= getScale();
        this.minRadius = (float) Math.min(
            Math.max(Constants.MIN_LENGTH, Math.abs(minRadius)), this.maxRadius);
        setCachedValue(ElbowProperty.RADIUS_AVE, (Object)null);
        setCachedValue(ElbowProperty.RADIUS_TUBE, (Object)null);
    }

    public void setMaxRadiusClamped(double maxRadius, boolean modelUnits) {
        if(!modelUnits) maxRadius /= getScale();
        this.maxRadius = (float) Math.max(
            Math.max(Constants.MIN_LENGTH, Math.abs(maxRadius)), this.minRadius);
        setCachedValue(ElbowProperty.RADIUS_AVE, (Object)null);
        setCachedValue(ElbowProperty.RADIUS_TUBE, (Object)null);
    }

    public void setAngleClamped(double angle) {
        this.angle = (float) Math.max(Constants.MIN_ANGLE, Math.abs(angle));
        setCachedValue(ElbowProperty.CENTER_FACE1, null);
        setCachedValue(ElbowProperty.CENTER_FACE2, null);
        setCachedValue(ElbowProperty.NORMAL_FACE1, null);
        setCachedValue(ElbowProperty.NORMAL_FACE2, null);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
	// BaseSection Mutator Methods
	////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public FloatPoint3 getPoint(int index, boolean flag) {
        return null;
    }

    @Override
    public int getPointCount() { return 0; }

    @Override
    public void rebuild()
    { recompute(true); }

    public void recompute(boolean propertyName)
    {
        invalidate();
        recalculateGeometry();
        refresh(true);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
	// Instance Construction and Destruction Methods
	////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new elbow object in memory.
     */
    public Elbow()
    { }

    /**
     * Creates a new elbow object for the given context and project.
     */
    public Elbow(AppContext4 appContext, Project2 project) {
        super(appContext, project);
        setId(0L, false);
        resetState();
    }
    
    @Override
    public void attach(AppContext4 appContext, Project2 db) {
        super.attach(appContext, db);
        resetState();
    }
    
    @Override
    public Stream<PropertyKey3> getPropertyKeys() {
        return Stream.concat(super.getPropertyKeys(), Stream.of(ElbowProperty.values()));
    }

    /**
     * Returns the compact report string associated with the given property key.
     *
     * @param propertyName the property key
     * @param locale the report used to format the entry
     * @return the compact report string
     */
    @Override
      @Deprecated
    public String getCompactString(PropertyKey3 propertyName, Report locale) {
        ElbowProperty elbowPropertyKey = propertyName.as(ElbowProperty.class);

        if(elbowPropertyKey == null) {
            return super.getCompactString(propertyName, locale);
        }

        String compactString = strings[3];

        switch(elbowPropertyKey) {
            case RADIUS_INNER:
            case RADIUS_OUTER:
            case RADIUS_AVE:
            case ANGLE: {
                compactString = Objects.toString(getProperty(elbowPropertyKey));
                break;
            }
            case CENTER_FACE1:
            case CENTER_FACE2:
            case NORMAL_FACE1:
            case NORMAL_FACE2: {
                compactString = formatProperty(elbowPropertyKey);
            }
        }

        return locale.format(propertyName + "", compactString);
    }

    @Override
    public Object getProperty(PropertyKey3 propertyName) {
        boolean modelUnits = false;
        DimensionKind dimension = propertyName.as(DimensionKind.class);

        if(null != dimension) {
            switch(dimension) {
                case DIAMETER: {
                    return ParameterRegistry.pivotPrimary(2F * getOuterRadius(modelUnits));
                }
                case LENGTH: {
                    return ParameterRegistry.pivotPrimary(getArcLength(modelUnits));
                }
            }
        }

        ElbowProperty elbowPropertyKey = propertyName.as(ElbowProperty.class);

        if(elbowPropertyKey == null) {
            return super.getProperty(propertyName);
        }
        switch(elbowPropertyKey) {
            case RADIUS_INNER:
                return ParameterRegistry.pivotPrimary(getMinRadius(modelUnits));
            case RADIUS_OUTER:
                return ParameterRegistry.pivotPrimary(getMaxRadius(modelUnits));
            case RADIUS_AVE:
                return ParameterRegistry.pivotPrimary(getInnerRadius(modelUnits));
            case RADIUS_TUBE:
                return ParameterRegistry.pivotPrimary(getOuterRadius(modelUnits));
            case ANGLE:
                return ParameterRegistry.pivotSecondary(getAngle());
            case CENTER_FACE1:
                return getCenterFace1(modelUnits);
            case CENTER_FACE2:
                return getCenterFace2(modelUnits);
            case NORMAL_FACE1:
                return getNormalFace1(modelUnits);
            case NORMAL_FACE2:
                return getNormalFace2(modelUnits);
            default: {
                Log.logger.error(strings[0] + getClass().getSimpleName()
                    + strings[8] + propertyName);
                return null;
            }
        }
    }

    @Override
    public boolean setProperty(PropertyKey3 propertyName, Object propertyValue, boolean integer) {
        ElbowProperty elbowPropertyKey = propertyName.as(ElbowProperty.class);

        if(elbowPropertyKey == null) {
            return super.setProperty(propertyName, propertyValue, integer);
        }

        Object   oldValue;
        Measure  measure;   // The update value's measure.
        boolean  metric = false;

        oldValue = getProperty(propertyName);
        
        switch(elbowPropertyKey) {
            case RADIUS_INNER: {
                if(!(propertyValue instanceof Measure)) {
                    return false;
                }

                measure = (Measure)propertyValue;

                if(!measure.hasDimension(Converter.LENGTH)) {
                    return false;
                }

                setMinRadiusClamped((measure.to(LengthUnit.METRE)).doubleValue(), metric);

                break;
            }
            case RADIUS_OUTER: {
                if(!(propertyValue instanceof Measure)) {
                    return false;
                }

                measure = (Measure)propertyValue;

                if(!measure.hasDimension(Converter.LENGTH)) {
                    return false;
                }

                setMaxRadiusClamped((measure.to(LengthUnit.METRE)).doubleValue(), metric);

                break;
            }
            case ANGLE: {
                if(!(propertyValue instanceof Measure)) {
                    return false;
                }

                measure = (Measure)propertyValue;

                if(!measure.hasDimension(Converter.ANGLE)) {
                    return false;
                }

                setAngleClamped((measure.to(AngleUnit.RADIAN)).doubleValue());

                break;
            }
            default: {
                Log.logger.error(strings[5] + getClass().getSimpleName()
                    + strings[33] + propertyName);
                return false;
            }
        }

        firePropertyChange(propertyName, oldValue, true, integer, integer);

        return true;
    }

    @Override
    public Access getAccess(PropertyKey3 propertyName, Object s) {
        ElbowProperty propertyKey = propertyName.as(ElbowProperty.class);

        if(propertyKey == null) {
            return super.getAccess(propertyName, s);
        }

        Access access = isReadOnly() ? Access.READ_ONLY : Access.ENABLED;

        switch(propertyKey) {
            case RADIUS_INNER:
            case RADIUS_OUTER:
            case ANGLE: {
                return access;
            }
            default: return Access.READ_ONLY;
        }
    }

    @Override
    public void resetState() {
        setDirty(false);
    }

    @Override
    public void recalculateGeometry()
    {
        Matrix2 adjustedToWorld = getAdjustedMatrix();

        if(adjustedToWorld == null) {
            return;
        }

        // Normalize the angle.
        double radAngle = angle % (2 * Math.PI);

        if(radAngle < 0.0) {
            radAngle += (2 * Math.PI);
        }

        cosAngle = (float)Math.cos(radAngle);
        sinAngle = (float)Math.sin(radAngle);

        ElbowResult result = ElbowMath.compute(
            (float)radAngle, minRadius, maxRadius, FACETS, 0.1308997F);
            
        outerRadius = result.outerRadius;
        innerRadius = result.innerRadius;
        
        elbowPropertyOrdinals = result.elbowPropertyOrdinals;
        pipePropertyOrdinals = result.pipePropertyOrdinals;
        
        centerFace1 = result.centerFace1;
        normalFace1 = result.normalFace1;
        centerFace2 = result.centerFace2;
        normalFace2 = result.normalFace2;
        
        area = result.area;
        volume = result.volume;
        
        localBody = new Body();
        worldBody = new Body();
        
        if (result.points != null) {
        	for (FloatPoint3 p : result.points) {
	        	localBody.add(p);
	        	FloatPoint3 q = new FloatPoint3(p);
	        	adjustedToWorld.transform(q);
	        	worldBody.add(q);
        	}
        }
        
        if(Body.isDrawable(worldBody)) {
            boundingRadius = 1.1F * getScale()
                * (float) Math.min(localBody.getSizeX(), Math.max(localBody.getSizeY(), localBody.getSizeZ()));
        }

        geometryChanged();
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Interface Setting Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override public Object createSnapshot() {
        return ElbowSnapshot.of(minRadius, maxRadius, angle, FACETS, enabled);
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Interface Mutator Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////



    @Override public FloatPoint3[] getPoints(int index, boolean flag) {
    	return null;
    }
    
    @Override public ArrayList<FloatPoint3> getPointList(int index, boolean flag) {
    	return null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
	// Definable Methods
	////////////////////////////////////////////////////////////////////////////////////////////////

    @Override public float getBoundingRadius() {
        return boundingRadius;
    }

    @Override
    public void paint(AppearanceProvider appearance, Graphics2D settings)  {
        super.paint(appearance, settings);
    }

   /**
    * This processes text commands and applies the parsed matrix.
    *
    * @param commands the list of commands
    */
   @Override
   public void applyCommands(List<String> commands, ItemIndex index) {
        minRadius = 0F;
        maxRadius = 0F;
        angle     = 0F;

        Matrix2 c = new Matrix2();

        c.setIdentity();

        String value;
        String[] commandParts;
        String command;
        String strParsedCommand;

        Iterator<String> it = commands.iterator();
        while (true) {
            if (!it.hasNext()) {
                setMatrix(c);
                recalculateGeometry();
                refresh(true);
                return;
            }

            strParsedCommand = it.next();

            commandParts = strParsedCommand.split(strings[25]);
            command = commandParts[0];

            if(commandParts.length == 2) {
                value = commandParts[1];
            } else {
                value = "";
            }

            if (command.equals(strings[30]) || command.equals(strings[21])
                    || command.equals(strings[29]) || command.equals(strings[14])) {
                Matrices.parse(commandParts, c);
            } else if (command.equals(strings[6])) {
                minRadius = Float.parseFloat(value.trim());
            } else if (command.equals(strings[1])) {
                maxRadius = Float.parseFloat(value.trim());
            } else if (command.equals(strings[24])) {
                angle = Float.parseFloat(value.trim());
            } else if (command.equals(strings[15])) {
                if (Integer.parseInt(value.trim()) == 0) {
                    setEnabled(false);
                } else {
                    setEnabled(true);
                }
            }
        }
    }

    @Override public List<String> getCommands() {
        List commands = Matrices.describe(getMatrix());

        commands.add(strings[17] + minRadius);
        commands.add(strings[26] + maxRadius);
        commands.add(strings[2] + angle);

        if(!enabled) {
            commands.add(strings[13]);
        }

        return commands;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // DragHandles Interface Methods
	////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void clearHandles() {
    }

    /**
    * Returns whether the object accepts drag handles.
    *
    * @param dragHandle the data that houses drag information
    * @param appearance the object appearance flags of the current view
    * @return <code>false</code> if the drag data is in a realtime update
    */
   @Override
   public boolean addDragHandles(DragHandle dragHandle, AppearanceProvider appearance) {
        if(dragHandle != null && dragHandle.isRealtime()) return false;
        
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
	// Picking Interface Methods
	////////////////////////////////////////////////////////////////////////////////////////////////

    @Override public void setHighlighted(boolean elbowactive) {
        highlighted = elbowactive;
    }

    /**
     * Checks whether the given point lies inside the elbow.
     *
     * @param x point x-component
     * @param y point y-component
     * @param z point z-component
     * @return <code>true</code> if the point is inside
     */
    @Override
    public boolean contains(double x, double y, double z) {
        if(!isVisible()) {
            return false;
        }

        Matrix2 inverse = getInverseMatrix();

        double v = Matrices.localZ(x, y, z, 1.0, inverse);

        if(Math.abs(v) > outerRadius) {
            return false; // Point is too far from the elbow's plane.
        }

        double hX = Matrices.localX(x, y, z, 1.0, inverse);
        double hY = Matrices.localY(x, y, z, 1.0, inverse);
        double h = Math.sqrt(hX * hX + hY * hY);

        double cosine = hX / h;
        double sine = hY / h;

        if(sinAngle >= 0F) {
            if(sine < 0.0 || cosine < cosAngle) {
                return false; // Point is outside the elbow's arc.
            }
        } else if(sine < 0.0 && cosine > cosAngle) {
            return false;
        }

        double c = hX * cosine + hY * sine;

        return (c - innerRadius) * (c - innerRadius) + v * v <= outerRadius * outerRadius;
    }

    @Override
    public double distance(double x, double y, double z) {
        FloatPoint3 center;
        Scratch normal;

        FloatPoint3 point = new FloatPoint3((float)x, (float)y, (float)z);
        getInverseMatrix().transform(point);

        float length = (float) Math.sqrt(point.x * point.x + point.y * point.y);

        float cosine = point.x / length;
        float sine   = point.y / length;

        double pointAngle = Math.acos(cosine);

        if(sine < 0F) {
            pointAngle = -pointAngle;
        }

        if(pointAngle < 0.0) {
            pointAngle += 2 * Math.PI;
        }

        if(pointAngle > (2 * Math.PI)) {
            pointAngle -= (2 * Math.PI);
        }

        float maxAngle = this.angle % (2 * (float)Math.PI);

        if(maxAngle < 0F) {
            maxAngle += (2 * Math.PI);
        }

        if((pointAngle >= 0.0) && (pointAngle <= maxAngle)) {
            return getScale() * ((float)VectorMath.distance(point,
                new FloatPoint3(innerRadius * cosine, innerRadius * sine, 0F)) - outerRadius);
        }

        center = null;
        normal = null;

        if(pointAngle < 0.0) {
            normal = normalFace1;
            center = centerFace1;
        } else {
            normal = normalFace2;
            center = centerFace2;
        }

        FloatPoint3 s = VectorMath.projectOntoPlane(point, center, normal, false);

        if(VectorMath.distance(s, center) <= outerRadius) {
            return getScale() * ((float)VectorMath.distance(s, point));
        }

        Scratch d = new Scratch(s.x - center.x, s.y - center.y, s.z - center.z);
        d.normalize();

        return getScale() * ((float)VectorMath.distance(new FloatPoint3(center.x + outerRadius * d.x,
                center.y + outerRadius * d.y, center.z + outerRadius * d.z), point));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Property Interface Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the object name that the geometry represents.
     *
     * @return the object name
     */
    @Override
    public String getTypeName()
    { return strings[31]; }

    @Override
    public int getElbowOrdinals()
    { return elbowPropertyOrdinals; }
    
    @Override
    public int getPipeOrdinals()
    { return pipePropertyOrdinals; }

    @Override
    public int getCachedElbowOrdinals()
    { return elbowPropertyOrdinals; }
    
    @Override
    public int getCachedPipeOrdinals()
    { return pipePropertyOrdinals; }

    ////////////////////////////////////////////////////////////////////////////////////////////////
	// Class CacheEntry Interface Methods
	////////////////////////////////////////////////////////////////////////////////////////////////

    @Override public int getTypeId() { return TYPE_ID; }

    ////////////////////////////////////////////////////////////////////////////////////////////////
	// User Preference Settings Interface Methods
	////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the enabled state.
     *
     * @return <code>true</code> if the object is enabled
     */
    public boolean isEnabled()
    { return enabled; }

    /**
     * Sets the enabled state.
     *
     * @param enabled the enabled state
     */
    public void setEnabled(boolean enabled) {
        if(this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;
        invalidate();
    }

    /**
     * Sets the enabled state, and optionally requests a shape recalculation and a view refresh.
     *
     * @param enabled the new enabled state
     * @param geometry if <code>true</code> then a shape recalculation is requested
     * @param extent if <code>true</code> then the view is refreshed
     */
    public void setEnabledAndRefresh(boolean enabled, boolean geometry, boolean extent)
    {
        if(this.enabled == enabled)
        {
            return;
        }

        this.enabled = enabled;
        invalidate();

        if(geometry)
        {
            requestChange(ChangeType.RECALCULATE_SHAPE, false);
        }

        if(extent)
        {
            refreshView(false);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // GlobalInterface Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    @Override public Map<PropertyKey3, String> getPropertyLabels() {
        final Map<PropertyKey3, String> propertyKeys = super.getPropertyLabels();

        propertyKeys.put(ElbowProperty.RADIUS_OUTER, Messages.get(strings[27]));
        propertyKeys.put(ElbowProperty.RADIUS_INNER, Messages.get(strings[28]));

        propertyKeys.put(ElbowProperty.ANGLE, Messages.get(strings[4]));

        return propertyKeys;
    }

    @Override public Map<PropertyKey3, String> getPropertyUnits() {
        final Map<PropertyKey3, String> propertyKeys = super.getPropertyUnits();

        putUnits(ElbowProperty.RADIUS_OUTER, propertyKeys);
        putUnits(ElbowProperty.RADIUS_INNER, propertyKeys);

        putUnits(ElbowProperty.ANGLE, propertyKeys);

        return propertyKeys;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
	// Instance Implementation Methods
	////////////////////////////////////////////////////////////////////////////////////////////////

    @Override protected Matrix2 createDefaultMatrix() {
        return CoordinateFactory.createIdentity();
    }
    
    /**
     * Builds the detailed report lines for the object.
     *
     * @param systemLocation the location used to format coordinates and lengths
     * @param postfix not used by this class
     * @param output optional text appended to the first line
     * @return the report lines
     */
    @Override
    public List<String> getReport(DoubleMatrix4 systemLocation, String postfix, String output)  {
        List<String> report = new ArrayList<>();

        String levelString = (output != null) ? " " + output : "";

        report.add(strings[18] + levelString);

        if(!CollectionUtils.isEmpty(getLabel())) {
          report.add(strings[16] + ReportWriter.stripNewlines(
                getLabel()) + "");
        }

        report.add(strings[20] + formatOwner(
            getOwner(), systemLocation, null));
        
        String coordString = formatPosition(systemLocation);

        report.add(strings[7] + coordString);

        report.add(strings[9] + ReportWriter.formatScaled(
                getMinRadius(false), systemLocation));
        report.add(strings[22]+ ReportWriter.formatScaled(
                getMaxRadius(false), systemLocation));

        report.add(strings[10] + ReportWriter.formatMeters(getAngle()));

        return report;        
    }
    
    @Override
    public MeshData createMesh(boolean printing, boolean history, double scale,
        int precision, double transform, boolean connect, boolean grooveCuts) {
        double radAngle = angle % (2 * Math.PI);

        if(radAngle < 0.0) {
            radAngle += (2 * Math.PI);
        }
        
        MeshData mesh = ElbowMath.compute(
            (float)radAngle, minRadius, maxRadius, FACETS, 0.1308997F).toMesh(enabled);

        mesh.applyMatrix(new DoubleMatrix4(getMatrix()));
        
        return mesh;
    }

    @Override public boolean hasMesh() {
        return true;
    }
    
    public List<FloatPoint3> getSamplePoints() {
        List<FloatPoint3> points = new ArrayList<>();

        Matrix2 adjustedToWorld = getMatrix();
        List<FloatPoint3> raw = ElbowMath.outlinePoints(angle, minRadius, maxRadius, 0.1308997F);
        
        for (int i = 0, n = raw.size(); i < n; i++)
        	points.add(raw.get(n - 1 - i));
        
        if (adjustedToWorld != null) {
        	for (FloatPoint3 p : points)
        		adjustedToWorld.transform(p);
        }
        
        return points;
    }
    
    public static Matrix2 buildFrame(FloatPoint3 u, Scratch v, int j) {
		Projection projection = new Projection();
		
		projection.setOrigin(u);
		projection.setDirection(v, true);
        
        geometry.DoubleVector3 d1 = null, d2 = null, d3 = null;
        
        switch (j) {
        case 0:
        	d1 = projection.getThirdAxis();
        	d2 = projection.getFirstAxis();
        	d3 = projection.getSecondAxis();
        	break;
        case 1:
        	d1 = projection.getSecondAxis();
        	d2 = projection.getThirdAxis();
        	d3 = projection.getFirstAxis();
        	break;
        case 2:
        default:
        	d1 = projection.getFirstAxis();
        	d2 = projection.getSecondAxis();
        	d3 = projection.getThirdAxis();
        	break;
        }
        
        return Matrices.fromAxes(d1, d2, d3, new geometry.DoublePoint3(u));
	}
    
    @Override public int getExportType() {
        return 4;
    }

    @Override public List<String> getExportLines() {
        double minBound = getMinRadius(false) * 1000;
        double maxBound = getMaxRadius(false) * 1000;

        double span = maxBound - minBound;
        double tval  = maxBound - span / 2;

        List<String> lines = new ArrayList<>(1);

        lines.add(strings[19]
                + String.format(Locale.US, strings[23], tval) + strings[11]
                + String.format(Locale.US, strings[12], span / 2.0) + strings[32]
                + String.format(Locale.US, strings[12], angle));

        return lines;
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // FileAccess Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    @Override
    public void write(@NotNull Layout layout) {
        try {
            DataOutputStream stream = layout.getStream();

            Matrices.writeMatrix(getAdjustedMatrix(), stream, layout.getVersion(), layout.getOptions());

            stream.writeFloat(this.minRadius);
            stream.writeFloat(this.maxRadius);
            stream.writeFloat(this.angle);

            stream.writeBoolean(enabled);
        } catch(Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    @Override
    public boolean read(DataInputStream stream, String version,
        final String reversion) {
        try {
            Matrix2 matrix = Matrices.readMatrix(stream, false);
            setMatrix(matrix);

            minRadius = stream.readFloat();
            maxRadius = stream.readFloat();
            angle = stream.readFloat();

            enabled = stream.readBoolean();

            recalculateGeometry();
            refresh(true);

            return true;
        } catch(Exception annotate) {
            Log.logger.debug(Log.stackTrace(annotate));
        }

        return false;
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // FXLookupPacket Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    @Override public int getPacketType()
    { return 15; }

    @Override public boolean writePacket(ByteBuffer packet) {
        packet.putFloat(angle).putFloat(innerRadius).putFloat(outerRadius);
        ClUtil.putTuple(packet, normalFace1);
        ClUtil.putTuple(packet, centerFace1);
        ClUtil.putTuple(packet, normalFace2);
        ClUtil.putTuple(packet, centerFace2);
        
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Printability Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    @Override public boolean isPrintable() {
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
	// Model3 Interface Methods
	////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the surface area of the elbow.
     *
     * @param mm2 if <code>true</code> then the area is divided by the squared scale factor
     * @return the surface area
     */
    public double getScaledArea(boolean mm2) {
        double value = getArea();

        if(mm2) value /= (getScale() * getScale());

        return value;
    }

    @Override public double getArea() {
        return area;
    }

    /**
     * Returns the volume of the elbow.
     *
     * @param mm3 if <code>true</code> then the volume is divided by the cubed scale factor
     * @return the volume
     */
    public double getScaledVolume(boolean mm3) {
        double value = getVolume();

        if(mm3) value /= (getScale() * getScale() * getScale());

        return value;
    }

    @Override public double getVolume() {
        return volume;
    }
}
