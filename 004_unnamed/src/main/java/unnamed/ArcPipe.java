package unnamed;

import geometry.DoubleMatrix4;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Scratch;

import annotations.NotNull;
import annotations.Nullable;

import app.oblevo.ClUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.utils.geometry.GeometryInfo;

/**
 * An arc-shaped elbow described by a sweep angle, a minimum and maximum
 * radius and a thickness.
 */
@SuppressWarnings ( "ReuseOfLocalVariable" )
public class ArcPipe extends Elbow
{
	public static final int TYPE_ID2 = 3412;

	private static final int SEGMENT_COUNT = 4;

	/* Thickness of the arc in model units. */
	private float thickness = 0F;

	/* Tube radius taken from the arc solver. */
	private float tubeRadius;

	private static final String[] STRINGS;

	static
	{
		// Decodes the packed string table
		String[] decoded = new String[35];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\b';
		int position = -1;
		decode:
		while(true)
		{
			int key = 67;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int pass = -1;
			while(true)
			{
				char[] chars = chunk.toCharArray();
				int i = 0;
				do
				{
					int mask;
					switch(i % 7)
					{
						case 0:
							mask = 42;
							break;
						case 1:
							mask = 16;
							break;
						case 2:
							mask = 53;
							break;
						case 3:
							mask = 15;
							break;
						case 4:
							mask = 108;
							break;
						case 5:
							mask = 79;
							break;
						default:
							mask = 87;
							break;
					}
					chars[i] = (char) (chars[i] ^ (key ^ mask));
					i++;
				}
				while(i < chars.length);

				decoded[count++] = new String(chars).intern();
				position += chunkLength;
				if(position < packedLength)
				{
					chunkLength = packed.charAt(position);
					if(pass != 0)
						continue decode;
				}
				else if(pass == 0)
				{
					break decode;
				}
				else
				{
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0005';
					position = -1;
				}

				key = 122;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				pass = 0;
			}
		}
		STRINGS = decoded;
	}

	@SuppressWarnings ( "unused" )
	public void setThickness(double thickness)
	{
		this.thickness = (float) thickness;
	}

	public void setThicknessScaled(double thickness, boolean forEdit)
	{
		if(!forEdit)
			thickness /= this.getUnitScale();

		this.thickness = (float) thickness;
	}

	public float getThickness(boolean forEdit)
	{
		return this.thickness * (forEdit ? 1F : this.getUnitScale());
	}

	public ArcPipe()
	{
	}

	public ArcPipe(AppContext4 appContext, Project2 pro)
	{
		super(appContext, pro);

		// Initialize before setting defaults
		this.setId(0L, false);
		this.initDefaults();
	}

	/** Recompute the cached arc data and the local and transformed bodies. */
	@Override
	public void updateShape()
	{
		Matrix2 transform = this.getTransform();
		if(transform == null)
			return;

		if(this.thickness == 0F)
			this.thickness = (float) (0.0001 / this.getUnitScale());
		if(this.maxRadius == this.minRadius)
			this.maxRadius += 0.0001 / this.getUnitScale();

		// Bring the sweep angle into [0, 2pi)
		double revolution = angle % (2d * Math.PI);
		if(revolution < 0d)
			revolution += 2d * Math.PI;

		ArcData data = ArcSolver.compute(
				(float) revolution,
				minRadius,
				maxRadius,
				0.1308997F,
				thickness
		);

		centerFace1 = data.centerFace1;
		normalFace1 = data.normalFace1;
		centerFace2 = data.centerFace2;
		normalFace2 = data.normalFace2;

		this.innerRadius = data.innerRadius;
		this.elbowPropertyOrdinals = data.elbowPropertyOrdinals;
		this.pipePropertyOrdinals = data.pipePropertyOrdinals;
		this.tubeRadius = data.tubeRadius;

		this.localBody = new Body();
		this.worldBody = new Body();

		for(FloatPoint3 p : data.points)
		{
			localBody.include(p);
			FloatPoint3 transformed = new FloatPoint3(p);
			transform.transform(transformed);
			worldBody.include(transformed);
		}

		if(Body.isDrawable(worldBody))
		{
			double maxDim = Math.min(
					this.localBody.getSizeX(),
					Math.max(this.localBody.getSizeY(),
							this.localBody.getSizeZ())
			);

			this.boundingRadius = 1.1F * this.getUnitScale() * (float) maxDim;
		}

		this.geometryChanged();
	}

	/** Build the list of geometry arrays: the two end faces when enabled and
	 * the swept quad mesh. */
	public Object createGeometry()
	{
		List<GeometryArray> arrays = new ArrayList<>();

		double revolution = angle % (2d * Math.PI);
		if(revolution < 0d)
			revolution += 2d * Math.PI;

		float adjustf = 0f;

		float meanRadius = this.minRadius;
		float meanRange = this.maxRadius - this.minRadius;
		float adjust = adjustf * (meanRange * 0.5f);

		meanRadius -= adjust;
		if(meanRadius < 0F)
			meanRadius = 0F;

		ArcData data = ArcSolver.compute(
				(float) revolution,
				meanRadius,
				this.maxRadius + adjust,
				0.1308997F,
				this.thickness
		);

		if(this.enabled)
		{
			// Face at the start of the sweep
			FloatPoint3[] fa = new FloatPoint3[SEGMENT_COUNT];
			for(int x = 0; x < SEGMENT_COUNT; ++x)
				fa[x] = new FloatPoint3(data.points[0 + x]);

			GeometryArray array2 = ArcMeshes.build(fa);
			if(array2 != null)
				arrays.add(array2);

			// Face at the end of the sweep, in reverse order
			fa = new FloatPoint3[SEGMENT_COUNT];
			for(int x = 0; x < SEGMENT_COUNT; ++x)
				fa[x] = new FloatPoint3(data.points[data.segmentCount * 4 + 4 - 1 - x]);

			array2 = ArcMeshes.build(fa);
			if(array2 != null)
				arrays.add(array2);
		}

		int nint = data.segmentCount * 4;
		int nind = nint * 4;

		int[] stripCounts = new int[nint];
		for(int i = 0; i < stripCounts.length; ++i)
			stripCounts[i] = 4;

		int[] indices = new int[nind];
		int[] normals = new int[nind];
		Scratch[] normal = new Scratch[data.normals.length + 2];

		for(int x = 0; x < data.normals.length; ++x)
			normal[x] = data.normals[x];

		int Rf0 = data.normals.length - 1 + 1;
		int Rf1 = data.normals.length - 1 + 2;

		normal[Rf0] = VectorMath.unitNormal();
		normal[Rf1] = VectorMath.unitNormal();
		normal[Rf1].negate();

		for(int x = 0; x < data.segmentCount; ++x)
		{
			indices[x * 4 * 4 + 0] = (x + 0) * 4 + 0;
			indices[x * 4 * 4 + 1] = (x + 1) * 4 + 0;
			indices[x * 4 * 4 + 2] = (x + 1) * 4 + 1;
			indices[x * 4 * 4 + 3] = (x + 0) * 4 + 1;
			normals[x * 4 * 4 + 0] = Rf1;
			normals[x * 4 * 4 + 1] = Rf1;
			normals[x * 4 * 4 + 2] = Rf1;
			normals[x * 4 * 4 + 3] = Rf1;

			indices[x * 4 * 4 + 4] = (x + 0) * 4 + 3;
			indices[x * 4 * 4 + 5] = (x + 0) * 4 + 2;
			indices[x * 4 * 4 + 6] = (x + 1) * 4 + 2;
			indices[x * 4 * 4 + 7] = (x + 1) * 4 + 3;
			normals[x * 4 * 4 + 4] = Rf0;
			normals[x * 4 * 4 + 5] = Rf0;
			normals[x * 4 * 4 + 6] = Rf0;
			normals[x * 4 * 4 + 7] = Rf0;

			indices[x * 4 * 4 + 8] = (x + 0) * 4 + 0;
			indices[x * 4 * 4 + 9] = (x + 0) * 4 + 3;
			indices[x * 4 * 4 + 10] = (x + 1) * 4 + 3;
			indices[x * 4 * 4 + 11] = (x + 1) * 4 + 0;
			normals[x * 4 * 4 + 8] = (x + 0) * 4 + 0;
			normals[x * 4 * 4 + 9] = (x + 0) * 4 + 3;
			normals[x * 4 * 4 + 10] = (x + 1) * 4 + 3;
			normals[x * 4 * 4 + 11] = (x + 1) * 4 + 0;

			indices[x * 4 * 4 + 12] = (x + 1) * 4 + 1;
			indices[x * 4 * 4 + 13] = (x + 1) * 4 + 2;
			indices[x * 4 * 4 + 14] = (x + 0) * 4 + 2;
			indices[x * 4 * 4 + 15] = (x + 0) * 4 + 1;
			normals[x * 4 * 4 + 12] = (x + 1) * 4 + 1;
			normals[x * 4 * 4 + 13] = (x + 1) * 4 + 2;
			normals[x * 4 * 4 + 14] = (x + 0) * 4 + 2;
			normals[x * 4 * 4 + 15] = (x + 0) * 4 + 1;
		}

		GeometryInfo mgeo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);

		try
		{
			mgeo.setCoordinates(data.points);
			mgeo.setNormals(normal);
			mgeo.setStripCounts(stripCounts);
			mgeo.setCoordinateIndices(indices);
			mgeo.setNormalIndices(normals);
		}
		catch(Exception ignored)
		{
			Log.logger.error(
					STRINGS[22] + getLabel());
		}

		if(mgeo != null)
		{
			GeometryArray mgeo2 = mgeo.getGeometryArray(true, true, false);
			if(mgeo2 != null) arrays.add(mgeo2);
		}

		return arrays;
	}

	@Override
	public void applyCommands(List<String> parameters, ItemIndex items)
	{
		Guard2[] regionMarkers = VoxelGrid.getMarkers();

		this.minRadius = 0f;
		this.maxRadius = 0f;
		this.angle = 0f;

		Matrix2 matrix = new Matrix2();
		matrix.setIdentity();

		for(String line : parameters)
		{
			String[] components = line.split(STRINGS[10]);
			String key = components[0];
			String value = components.length == 2 ? (regionMarkers != null ? components[1] : "") : "";

			// The step a key starts at; without markers each step runs on into the next
			int step;
			if(key.equals(STRINGS[16]) || key.equals(STRINGS[27]) || key.equals(STRINGS[13])
					|| key.equals(STRINGS[7]))
				step = 0;
			else if(key.equals(STRINGS[29]))
				step = 1;
			else if(key.equals(STRINGS[17]))
				step = 2;
			else if(key.equals(STRINGS[33]))
				step = 3;
			else if(key.equals(STRINGS[34]))
				step = 4;
			else if(key.equals(STRINGS[1]))
				step = 5;
			else
				continue;

			switch(step)
			{
				case 0:
					Matrices.parse(components, matrix);
					if(regionMarkers != null)
						break;
				case 1:
					this.minRadius = (float) Double.parseDouble(value.trim());
					if(regionMarkers != null)
						break;
				case 2:
					this.maxRadius = (float) Double.parseDouble(value.trim());
					if(regionMarkers != null)
						break;
				case 3:
					this.angle = (float) Double.parseDouble(value.trim());
					if(regionMarkers != null)
						break;
				case 4:
					this.thickness = (float) Double.parseDouble(value.trim());
					if(regionMarkers != null)
						break;
				default:
					if(Integer.parseInt(value.trim()) == 0)
					{
						this.setEnabledAndRefresh(false, false, false);
					}
					break;
			}
		}

		this.setTransform(matrix);

		this.updateShape();

		// Update in 3D
		this.refresh(true);
	}

	@Override
	public List<String> getCommands()
	{
		List<String> strings = Matrices.describe(this.getMatrix());
		strings.add(STRINGS[14] + this.minRadius);
		strings.add(STRINGS[12] + this.maxRadius);
		strings.add(STRINGS[2] + this.angle);
		strings.add(STRINGS[11] + this.thickness);
		if(!this.enabled)
			strings.add(STRINGS[4]);

		return strings;
	}

	/** Distance from a world point to this shape; zero inside the swept body.
	 * Outside the sweep the distance is taken to the nearer end face. */
	@Override
	public double signedDistance(double x, double y, double z)
	{
		Guard2[] regionMarkers = VoxelGrid.getMarkers();

		FloatPoint3 local = new FloatPoint3((float) x, (float) y, (float) z);
		Matrix2 inv = this.getInverseTransform();
		inv.transform(local);

		// Azimuth angle in [0, 2pi] from the +x axis
		float rAxis = (float) Math.sqrt(local.x * local.x + local.y * local.y);
		float cos1 = local.x / rAxis;
		float sin1 = local.y / rAxis;
		float angle = (float) Math.acos(cos1);
		if(sin1 < 0F) angle = -angle;
		if(angle < 0F) angle += 2d * Math.PI;
		if(angle > 2d * Math.PI) angle -= 2d * Math.PI;

		float sweep = this.angle % (2F * (float) Math.PI);
		if(sweep < 0F) sweep += 2d * Math.PI;

		float distance;
		float arcAngularHalfHeight = this.thickness * 0.5F;

		settleCheck:
		{
			// Inside the angular range of the sweep
			if(angle >= 0f && angle <= sweep)
			{
				FloatPoint3 nearestDLine = new FloatPoint3(
						this.innerRadius * cos1,
						this.innerRadius * sin1,
						0f
				);
				Scratch delta2 = new Scratch(
						local.x - nearestDLine.x,
						local.y - nearestDLine.y,
						local.z - nearestDLine.z
				);
				float rawAcc = Math.abs(delta2.z) - arcAngularHalfHeight;
				float rawAdv = (float) Math.sqrt(delta2.x * delta2.x + delta2.y * delta2.y) - this.tubeRadius;
				if(rawAdv <= 0f)
				{
					if(rawAcc > 0f)
					{
						distance = rawAcc;
						if(regionMarkers != null)
							break settleCheck;
					}
					return 0.0;
				}
				if(rawAcc > 0f)
				{
					distance = (float) Math.sqrt(rawAcc * rawAcc + rawAdv * rawAdv);
					if(regionMarkers != null)
						break settleCheck;
				}
				distance = rawAdv;
				if(regionMarkers != null)
					break settleCheck;
			}

			// Pick the end face on the point's side
			Scratch conicalNormal;
			FloatPoint3 conicalPoint;
			if(angle >= sweep / 2F + Math.PI)
			{
				conicalNormal = this.normalFace1;
				conicalPoint = this.centerFace1;
			}
			else
			{
				conicalNormal = this.normalFace2;
				conicalPoint = this.centerFace2;
			}

			Scratch delta2 = new Scratch(
					local.x - conicalPoint.x,
					local.y - conicalPoint.y,
					local.z - conicalPoint.z
			);
			float dConical = delta2.dot(conicalNormal);

			// Offset within the face plane, without the z part
			Scratch dCylinder = new Scratch(0f, 0f, delta2.z);
			Scratch dCylA = new Scratch(delta2);
			Scratch dCylC = new Scratch(conicalNormal);
			dCylC.scale(dConical);
			dCylA.sub(dCylinder);
			dCylA.sub(dCylC);

			float rawAdv = dCylA.length() - this.tubeRadius;
			float rawAcc = Math.abs(delta2.z) - arcAngularHalfHeight;
			if(rawAdv <= 0f)
			{
				if(rawAcc <= 0f)
				{
					distance = Math.abs(dConical);
					if(regionMarkers != null)
						break settleCheck;
				}
				distance = (float) Math.sqrt(rawAcc * rawAcc + dConical * dConical);
				if(regionMarkers != null)
					break settleCheck;
			}
			if(rawAcc <= 0f)
			{
				distance = (float) Math.sqrt(rawAdv * rawAdv + dConical * dConical);
				if(regionMarkers == null)
					distance = (float) Math.sqrt(rawAdv * rawAdv + rawAcc * rawAcc + dConical * dConical);
				break settleCheck;
			}
			distance = (float) Math.sqrt(rawAdv * rawAdv + rawAcc * rawAcc + dConical * dConical);
		}

		// Express the distance in world coordinates
		Scratch distanceScratch = new Scratch(distance, 0f, 0f);
		this.getMatrix().transform(distanceScratch);
		return distanceScratch.length();
	}

	@Override
	public String getName()
	{
		return STRINGS[25];
	}

	@Override
	public int getTypeId()
	{
		return TYPE_ID2;
	}

	// Attribute IO

	@Override
	public Stream<PropertyKey3> getPropertyKeys()
	{
		return Stream.<PropertyKey3>concat(
				super.getPropertyKeys(),
				Stream.of(ArcProperty.values())
		);
	}

	@Override
	public Object getProperty(PropertyKey3 key)
	{
		ArcProperty aKey = key.asType(ArcProperty.class);
		if(aKey == null)
			return super.getProperty(key);

		return switch(aKey)
		{
			case HEIGHT -> ParameterRegistry.pivotPrimary(this.getThickness(false));
			default -> {
				Log.logger.error(STRINGS[19] + this.getClass().getSimpleName() + STRINGS[30] +
						key + "");
				yield null;
			}
		};
	}

	@Override
	public boolean setProperty(PropertyKey3 key, Object value, boolean doUndo)
	{
		Guard2[] regionMarkers = VoxelGrid.getMarkers();
		ArcProperty aKey = key.asType(ArcProperty.class);
		if(aKey == null)
			return super.setProperty(key, value, doUndo);

		boolean isTemporary = false;
		Object oldValue = this.getProperty(key);
		switch(aKey)
		{
			case HEIGHT ->
			{
				if(value instanceof Measure mv)
				{
					if(mv.hasDimension(Converter.LENGTH))
					{
						this.setThicknessScaled(mv.valueIn(LengthUnit.METRE).doubleValue(), isTemporary);
						if(regionMarkers != null)
						{
							this.firePropertyChange(key, oldValue, true, doUndo, doUndo);
							return true;
						}
					}
					return false;
				}
				return false;
			}
			default ->
			{
				Log.logger.error(STRINGS[8] +
						this.getClass().getSimpleName() + STRINGS[21] + key + "");
				return false;
			}
		}
	}

	@Override
	public Map<PropertyKey3, String> getPropertyLabels()
	{
		Map<PropertyKey3, String> map = super.getPropertyLabels();
		map.put(ArcProperty.HEIGHT, Messages.format(STRINGS[28], new Object[0]));
		return map;
	}

	@Override
	public Map<PropertyKey3, String> getEditableLabels()
	{
		Map<PropertyKey3, String> map = super.getEditableLabels();
		this.putLabel(ArcProperty.HEIGHT, map);
		return map;
	}

	@Override
	protected Matrix2 createDefaultTransform()
	{
		return CoordinateFactory.identity();
	}

	// the position of the matrix (its translation) in the report's frame
	private String describeLocation(Matrix2 matrix, @Nullable DoubleMatrix4 origin, @Nullable String text)
	{
		return ReportWriter.formatPoint(new geometry.Coordinate(matrix.m03, matrix.m13, matrix.m23),
				this.getClashContext(), origin, text);
	}

	// the pipe's placement (the axes of its matrix) in the report's frame
	private String describeAxis(@Nullable DoubleMatrix4 origin)
	{
		return ReportWriter.formatVector(this.getMatrix(), origin, this.getClashContext());
	}

	/**
	 * Provide type label and the matrix coordinates if applicable.
	 */
	@Override
	@Nullable
	public List<String> getReport(@Nullable DoubleMatrix4 origin,
			String indent, String typeLabel)
	{
		List<String> strings = new ArrayList<>();
		String typeString = (typeLabel != null) ? " " + typeLabel : "";
		strings.add(STRINGS[23] + typeString);

		if(!TextUtil.isEmpty(this.getLabel()))
		{
			String s = ReportWriter.stripNewlines(this.getLabel());
			strings.add(STRINGS[0] + s + "");
		}

		String anchor = this.describeLocation(this.getMatrix(),
				origin, null);
		strings.add(STRINGS[3] + anchor);

		strings.add(STRINGS[5] + this.describeAxis(origin));

		String minScaled = ReportWriter.formatScaled(this.getMinRadius(false),
				origin);
		strings.add(STRINGS[15] + minScaled);

		String maxScaled = ReportWriter.formatScaled(this.getMaxRadius(false),
				origin);
		strings.add(STRINGS[32] + maxScaled);

		String thickScaled = ReportWriter.formatScaled(this.getThickness(false),
				origin);
		strings.add(STRINGS[6] + thickScaled);

		String angleScaled = ReportWriter.formatMeters(this.getAngle());
		strings.add(STRINGS[31] + angleScaled);

		return strings;
	}

	@Override
	public void save(@NotNull Layout layout)
	{
		try
		{
			DataOutputStream stream = layout.getStream();

			Matrices.write(this.getTransform(), stream, layout.getVersion(),
					layout.getOptions());
			stream.writeFloat(this.minRadius);
			stream.writeFloat(this.maxRadius);
			stream.writeFloat(this.angle);
			stream.writeFloat(this.thickness);
			stream.writeBoolean(this.enabled);
		}
		catch(Exception e)
		{
			Log.logger.error(Log.stackTrace(e));
		}
	}

	@Override
	public boolean load(DataInputStream stream, String version, String gof)
	{
		try
		{
			this.setTransform(Matrices.read(stream, false));
			this.minRadius = stream.readFloat();
			this.maxRadius = stream.readFloat();
			this.angle = stream.readFloat();
			this.thickness = stream.readFloat();
			this.enabled = stream.readBoolean();

			this.updateShape();
			this.refresh(true);
			return true;
		}
		catch(Exception e)
		{
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}

	@Override
	public MeshData createMesh(boolean toDraw, boolean ignoreOpen, double collapse,
			int cells, double shrink, boolean bound, boolean fill)
	{
		double revolution = angle % (2d * Math.PI);
		if(revolution < 0d) revolution += 2d * Math.PI;
		MeshData shape = ArcSolver.compute(
				(float) revolution,
				this.minRadius,
				this.maxRadius,
				0.1308997F,
				this.thickness
		).toMesh(this.enabled);
		shape.transform(new DoubleMatrix4(this.getTransform()));
		return shape;
	}

	@Override
	public int getPointCount()
	{
		return 16;
	}

	@Override
	public boolean writeBuffer(ByteBuffer payload)
	{
		// Sweep, mean radius, half radial width and half thickness
		payload.putFloat(angle).putFloat((this.minRadius + this.maxRadius) / 2F);
		payload.putFloat((this.maxRadius - this.minRadius) / 2F).putFloat(this.thickness / 2F);

		ClUtil.writeVector(payload, this.normalFace1);
		ClUtil.writeVector(payload, this.centerFace1);
		ClUtil.writeVector(payload, this.normalFace2);
		ClUtil.writeVector(payload, this.centerFace2);

		return true;
	}

	@Override
	public int getDimension()
	{
		return 3;
	}

	@Override
	public List<String> getSizeSummary()
	{
		double innerDiameterValue = this.getMinRadius(false) * 1000F;
		double maxRadiusValue = this.getMaxRadius(false) * 1000F;
		double interiorHeightValue = this.getThickness(false) * 1000F;

		List<String> lines = new ArrayList<>();
		String minText = String.format(Locale.US, STRINGS[9], innerDiameterValue);
		String maxText = String.format(Locale.US, STRINGS[18], maxRadiusValue);
		String heightText = String.format(Locale.US, STRINGS[18], interiorHeightValue);
		String sweepText = String.format(Locale.US, STRINGS[18], this.angle);
		lines.add(STRINGS[26] + minText + STRINGS[20] + maxText + STRINGS[24] + heightText
				+ STRINGS[24] + sweepText);
		return lines;
	}
}
