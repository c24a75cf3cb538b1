/*
 * Represents one track as a list of 2D points tied to a CopyJob projection, plus 3D data derived
 * from them. setPointsFromGrid and setPointsFromMap store the points and call rebuild(). rebuild()
 * converts each point to Cartesian coordinates, applies the projection's transform, and records
 * one vector per point and one for the centroid. describe()/parse() and write()/read() carry the
 * projection name, label, points and quality as text and as binary. parse() and read() restore
 * only those fields, so rebuild() has to follow them to refresh the derived data.
 */
package unnamed;

import geometry2.DoublePoint3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Size2;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.FloatVector2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeoTrack 
{
	/**
	 * Source points as (x, y) pairs; setPointsFromGrid stores longitude and latitude in radians
	 * here.
	 */
	private List<FloatVector2> points;
	/**
	 * Filled by rebuild(), where features holds one vector per projected point and feature the
	 * vector for their centroid.
	 */
	private List<FloatPoint3>		projected;
	private FloatVector3		feature;
	private List<FloatVector3>		features;
	private CopyJob			projection;
	private String			label;
	
	public List<FloatPoint3> getProjected()
	{ return this.projected; }
	
	/**
	 * Returns 0.0 when CollectionUtils.isEmpty reports no projected points, for instance before
	 * rebuild() has run.
	 */
	public double computeLength()
	{
		if  (CollectionUtils.isEmpty(this.projected))
			return 0.0;
	
		return MathUtils.pathLength(this.projected);
	}
	
	public List<FloatVector3> getFeatures()
	{
		return this.features;
	}

	private QualityLevel2 quality = QualityLevel2.LOC_QUALITY_NONE;
	
	public void setQuality(QualityLevel2 q)
	{
		this.quality = q;
	}
	
	public QualityLevel2 getQuality()
	{
		return this.quality;
	}
	
	/**
	 * Requires a projection; with none set this throws NullPointerException.
	 */
	public String getProjectionName()
	{
		return this.projection.getName();
	}
	
	public void setLabel(String s)
	{
		this.label = s;
	}
	
	public CopyJob getProjection() 
	{ return this.projection; }		
	
	/**
	 * An explicit label wins; otherwise the projection's name is used, and null is returned when
	 * neither exists.
	 */
	public String getLabel() 
	{
		String s = this.label;
		
		if (s == null && this.projection != null)
			s = this.projection.getName();

		return s;
	}	
	
	public GeoTrack()
	{
		this.points = null;
		this.projected = null;
		this.projection = null;
		this.label = null;	
		this.features = null;
	}
	
	public void setPointsFromGrid(List<Size2> grids, int w, CopyJob nj)
	{
		this.projection = nj;
		this.points = null;
		
		if (grids != null )
		{
			int w0 = w;
			// w1 is the row count spanning pole to pole; integer division drops the remainder, so
			// w = 5 gives w1 = 2.
			int w1 = w0 / 2;
			
			this.points = new ArrayList<FloatVector2>();
			
			for (Size2 g : grids)
			{
				int x = g.x;
				int y = g.y;
				
				// grid column and row to longitude and latitude in radians
				final float lon = (float)(2.0 * Math.PI * (w0-1-x) / w0);
				// With w = 360, x = 0 gives lon = 2π·359/360 and x = 359 gives 0, so longitude
				// falls as x grows; rows use w1 = 180, so y = 0 gives π/2, y = 90 gives 0 and y =
				// 180 gives −π/2.
				final float lat = (float)(Math.PI * (0.5 - y / (double)w1 ));
							
				final FloatVector2 p = new FloatVector2(lon, lat);				
				this.points.add(p);
			}
		}
	
		// rebuild() runs even when grids is null; with a non-null projection that leaves projected
		// and features as empty lists.
		rebuild();
	}
	public void setPointsFromMap(List<Size2> grids, CopyJob nj)
	{	
		this.projection = nj;
		this.points = null;
		
		if (grids != null )
		{		
			this.points = new ArrayList<FloatVector2>();
			
			for (Size2 g : grids)
			{
				int x = g.x;
				int y = g.y;
								
				// Each cell is mapped by the projection itself, so nj must be non-null whenever
				// grids is.
				final Point3 p = nj.gridToPoint(x,y);
							
				final FloatVector2 v = new FloatVector2(p);				
				this.points.add(v);
			}
		}
	
		rebuild();
	}
	
	public void rebuild()
	{
		// Without a projection every derived field, and the label, is cleared.
		if (this.projection == null)
		{
			this.label = null;
			this.projected = null;
			this.feature = null;
			this.features = null;
			return;
		}
		
		final Matrix4Buffer transform = this.projection.getTransform();
		// The label is replaced from the projection on each rebuild, so a label set through
		// setLabel() before this call is lost.
		this.label = this.projection.getLabel();
		
		this.features = new ArrayList<FloatVector3>();
		this.projected = new ArrayList<FloatPoint3>();
	
		if (this.points != null)
		{			
			for (FloatVector2 gv : this.points)
			{									
				final DoublePoint3 d = Angles.toCartesian(new Point3(gv));
				final FloatPoint3 p = new FloatPoint3(Coords.convert(d.x, d.y, d.z));	
				
				// A null transform leaves points in the converted coordinates.
				if (transform != null)
					transform.transform(p);
				
				this.projected.add(p);
				this.features.add(new FloatVector3(VectorMath.subtract(new FloatPoint3(this.projection.getOrigin()), p)));
			}
		
			// feature is refreshed only when points exist; otherwise it keeps its previous value.
			final DoublePoint3 c = MathUtils.centroid(this.projected);

			this.feature = new FloatVector3(VectorMath.subtract(new FloatPoint3(this.projection.getOrigin()), new FloatPoint3(c)));
		}
	}
	
	public FloatVector3 getFeature()
	{
		return this.feature;
	}
	
	public FloatPoint3 getCenter()
	{
		return this.projection != null ? new FloatPoint3(this.projection.getOrigin()) : null;
	}
	
	public String describe() 
	{
		// A projection is needed whenever points exist, since its name is read without a null
		// check.
		if (this.points == null || this.points.isEmpty() ) 
			return null;
		
		final String key = this.projection.getName();
		final String label = this.label != null ? this.label : "";
		
		String s = strings[2] + key + "" + label + "";

		boolean first = true;
		for (FloatVector2 v : this.points) 
		{
			s += (first ? "" : "") + v.x + " " + v.y;
			first = false;
		}
		// The quality's enum name goes last, which parse() reads back with valueOf.
		s += "" + this.quality.toString();
		return s;
	}
	
	/**
	 * After splitting, fields are read by position: projection name, label, point list and quality
	 * name, with each point as two floats separated by a space.
	 */
	public void parse(String[] args, Checker engine) 
	{
		final String tag = args[0];
		final String argument = args.length == 2 ? args[1] : "";
		
		if (tag.equals(strings[1])) 
		{
			  String[] t = argument.split("");
			  
			  this.projection = engine.lookup(t[0].trim(), "");
			  this.label = t[1].trim();
			  
			  String[] coords = t[2].trim().split("");
			  this.points = new ArrayList<FloatVector2>();

			  for (int i = 0; i < coords.length; ++i) 
			  {
				  final String[] xy = coords[i].trim().split(" ");
				  final float x = Float.parseFloat(xy[0].trim());
				  final float y = Float.parseFloat(xy[1].trim());
				  
				  final FloatVector2 gv = new FloatVector2(x,y);
				  this.points.add(gv);	
			  }
			  // valueOf throws IllegalArgumentException for a name not declared in QualityLevel2.
			  this.quality = QualityLevel2.valueOf(t[3].trim());
		}
	}

	/**
	 * Layout: projection name and label as UTF (empty when null), the point count, x and y floats
	 * per point, then the quality ordinal; read() expects exactly this order.
	 */
	public void write(DataOutputStream out, String classifier, String feature) 
	{	
		try 
		{		
			out.writeUTF(this.projection != null ? this.projection.getName() : "");
			out.writeUTF(this.label != null ? this.label : "");
			
			int count = this.points != null ? this.points.size() : 0;
			out.writeInt(count);
			
			if (this.points != null && !this.points.isEmpty()) 
			{
				for (Iterator<FloatVector2> iter = this.points.iterator(); iter.hasNext(); ) 
				{
					FloatVector2 v = iter.next();
					
					out.writeFloat(v.x);				
					out.writeFloat(v.y);
				}
			}
			
			// Storing the ordinal ties saved data to QualityLevel2's declaration order, so
			// reordering the enum changes what read() restores.
			out.writeInt(this.quality.ordinal());
		} 
		catch (Exception ex) 
		{
			// Exceptions are logged at debug level and not rethrown, so the caller gets no signal
			// that the stream may be partly written.
			Log.logger.debug(Log.describe(ex));
		}
	}
	
	/**
	 * Message table for this class, filled by the static initializer below.
	 */
	private static final String[] strings;

	static
	{
		// unpacks the string table: each segment is preceded by its length
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int segmentLength = '!';
		int position = -1;

		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();

			int i = 0;
			do
			{
				int key;
				switch (i % 7)
				{
					case 0:
						key = 48;
						break;
					case 1:
						key = 117;
						break;
					case 2:
						key = 66;
						break;
					case 3:
						key = 73;
						break;
					case 4:
						key = 6;
						break;
					case 5:
						key = 82;
						break;
					default:
						key = 61;
						break;
				}
				// The same scheme as in AppSettings, with a fixed seed and a seven-entry cycling
				// key, but only one block.
				chars[i] = (char)(chars[i] ^ (62 ^ key));
				i++;
			}
			while (i < chars.length);

			decoded[count++] = new String(chars).intern();
			position += segmentLength;

			if (position < packed.length())
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	public void read(DataInputStream in, String classifier, String feature, Checker engine) 
	{	
		try 
		{
			String name = in.readUTF();
			// Without an engine the projection stays null, and a later rebuild() would then clear
			// the derived data.
			this.projection =  engine != null ? engine.lookup(name, "") : null;
			this.label = in.readUTF();
			// points is replaced before the count is read, so a failure mid-stream leaves a
			// partial list.
			this.points = new ArrayList<FloatVector2>();

			int count = in.readInt();

			for (int i = 0; i < count; ++i) 
			{
				FloatVector2 v = new FloatVector2(in.readFloat(), in.readFloat());
				this.points.add(v);
			}
			// An ordinal outside values() throws ArrayIndexOutOfBoundsException, which the catch
			// below turns into an error log.
			this.quality = QualityLevel2.values()[in.readInt()];
		}
		catch (Exception ex) 
		{
			Log.logger.error(strings[0]);
		}
	}
}
