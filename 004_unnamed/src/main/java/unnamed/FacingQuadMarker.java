package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.DoubleMatrix4;
import geometry.Point3;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3f;

/**
 * provides a marker that is drawn as a textured quad which always faces the viewer.
 */
public class FacingQuadMarker extends SpatialItem
{	
	////////////////////////////////////
	// CONSTANTS

	public static final int TYPE_ID = 3204;
	
	private static final int KIND = 3;
	
	////////////////////////////////////
	// MEMBERS
	
	private static final String DEFAULT_NAME;

	// the length unit the marker's position lines are written in (GUESS: none set, so they are read unscaled, as
	// SphereItem reads its points under its unset defaultKey)
	protected String unit;

	private static final String[] STRINGS;

	static
	{
		String[] strings = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '(';
		int offset = -1;
		int key = 94;
		boolean lastBlock = false;
		
		while( true )
		{
			offset++;
			char[] chars = data.substring( offset, offset + segmentLength ).toCharArray();
			
			//decode the segment; the first char is decoded before the length is checked
			int index = 0;
			do
			{
				int mask;
				switch( index % 7 )
				{
					case 0 :
						mask = 27;
						break;
					case 1 :
						mask = 16;
						break;
					case 2 :
						mask = 1;
						break;
					case 3 :
						mask = 11;
						break;
					case 4 :
						mask = 115;
						break;
					case 5 :
						mask = 30;
						break;
					default :
						mask = 119;
						break;
				}
				chars[index] = (char)( chars[index] ^ ( key ^ mask ) );
				index++;
			}
			while( index < chars.length );
			
			strings[count++] = new String( chars ).intern();
			
			offset += segmentLength;
			if( offset < dataLength )
			{
				segmentLength = data.charAt( offset );
				continue;
			}
			
			if( lastBlock )
				break;
			
			//continue with the second block of encoded strings:
			data = "";
			dataLength = data.length();
			segmentLength = '\u0006';
			offset = -1;
			key = 106;
			lastBlock = true;
		}
		
		STRINGS = strings;
		DEFAULT_NAME = STRINGS[4];
	}

	////////////////////////////////////
	// CONSTRUCTORS 
	public FacingQuadMarker()
	{
		setScalable(false);
		setMovable(true);
		name = STRINGS[4];
		setCoordinateMode(CoordinateMode.LOCAL);
	}
	public FacingQuadMarker( AppContext4 context, Project2 project )
	{
		super( context, project );
		
		name = STRINGS[10];
		
		initDefaults();
	}

	////////////////////////////////////
	// Initialization methods

	@Override
	public void initialize( AppContext4 context, Project2 project )
	{
		super.initialize( context, project );

		initDefaults();
	}
	
	/** 
	 * sets some default values 
	 */
	private void initDefaults()
	{
		setScalable(false);
		setMovable(true);		
		setCoordinateMode(CoordinateMode.LOCAL);
		setGroupId(0L, false);
		setVisible(true);
		setImportant(false, false);		
	}
	
	@Override
	public void onCleared()
	{
		
	}

	/** 
	 * moves the marker to a thing or attached body
	 */
	@Override
	public void attachTo( Object thing, ItemIndex index )
	{
		boolean setPosition;
		boolean setOrientation;
		boolean setScale;
		
		setPosition = true;
		setOrientation = false;
		setScale = false;
		setFollowMode( setPosition, setOrientation, setScale );
	
		super.attachTo( thing, index );
	}

	//////////////////////////////////////////////
	// ITEM NAME
	
	/** sets the name */
	@Override
	public boolean setLabel( String name, boolean strict, boolean telling )
	{
		//prevent blanking the name:
		if( (name==null) || ( name.equals( "" ) ) )
			name = DEFAULT_NAME;
		
		return super.setLabel( name, strict, telling );
	}

	@Override
	public double getSize()
	{
		Double size = (Double)getSettings().getOptions().get(STRINGS[9]);    		
		
		return size.doubleValue();
	}
	
	/**
	 * updates the appearance of the quad
	 */
	@Override
	public boolean updateAppearance( Message2 message )
	{
		boolean rv;
		
		rv = true;
		
		if( message == null)
			return rv;
		
		PropertyBag properties = (PropertyBag)message.getProperties();
		if( properties == null )
			return rv;
		
		Shape3D shapeGroup = (Shape3D)properties.get( STRINGS[6] );
		if( shapeGroup == null )
			return rv;
		
		AppearanceProvider options = message.options;
		Appearance appearance = AppearanceFactory.getAppearance( STRINGS[18], options );
		
		shapeGroup.setAppearance( appearance );
		
		return rv;
	}

	@Override
	public Message2 createNode( AppearanceProvider options, Object thing )
	{
		Message2 message = super.createNode( options, thing );

		BranchGroup branchGroup = message.branchGroup;

		Appearance appearance = AppearanceFactory.getAppearance( STRINGS[7], options );

		double cubeSize = (Double)getSettings().getOptions().get( STRINGS[9] );
		
		DoublePoint3 mainPosition = options.getEyePosition( getCamera() ); 
		double halfCubeSize = cubeSize;

		GraphicsContext3D graphicsContext = options.getGraphicsContext3D();
		if( graphicsContext == null )
			return message;		
		Context context = graphicsContext.getContext();		
		DoubleVector3 upVector = VectorMath.defaultUpVector();
		if( context != null )
			upVector = context.getUpVector();
	
		FloatPoint3 position = getPosition();

		DoubleVector3 directionVector = new DoubleVector3( position.x - mainPosition.x, position.y - mainPosition.y, position.z - mainPosition.z );
		directionVector.normalize();
		DoubleVector3 rightVector = VectorMath.crossProduct( directionVector, upVector );

		Projection projection = new Projection();
		projection.setOrigin( (Tuple3f)position );
		projection.setAxes( rightVector, upVector, false, false );
		
		final int vertexCount = 4;
		int flags = QuadArray.COORDINATES | QuadArray.TEXTURE_COORDINATE_2;
		QuadArray quadGeometry = new QuadArray( vertexCount, flags );
		
		quadGeometry.setCoordinate( 0, projection.toWorld( -halfCubeSize, -halfCubeSize, 0.0 ) );
		quadGeometry.setCoordinate( 1, projection.toWorld( halfCubeSize, -halfCubeSize, 0.0 ) );
		quadGeometry.setCoordinate( 2, projection.toWorld( halfCubeSize, halfCubeSize, 0.0 ) );
		quadGeometry.setCoordinate( 3, projection.toWorld( -halfCubeSize, halfCubeSize, 0.0 ) );

		// set the texture coordinates
		quadGeometry.setTextureCoordinate( 0, 0, new TexCoord2f( 0.0f, 0.0f ) );
		quadGeometry.setTextureCoordinate( 0, 1, new TexCoord2f( 1.0f, 0.0f ) );
		quadGeometry.setTextureCoordinate( 0, 2, new TexCoord2f( 1.0f, 1.0f ) );
		quadGeometry.setTextureCoordinate( 0, 3, new TexCoord2f( 0.0f, 1.0f ) );

		Shape3D shapeGroup = new Shape3D( quadGeometry, appearance );
		shapeGroup.setCapability( 15 );

		branchGroup.addChild( shapeGroup );

		PropertyBag properties = new PropertyBag();
		properties.put( STRINGS[12], shapeGroup );
		message.setProperties( properties );
		
		return message;
	}
	
	/////////////////////////////////////////////
	// EDITING
	
	@Override
	public boolean editPolygon( Message2 message, int subIndex )
	{
		return false;			
	}
	
	/** 
	 * moves the marker to the projected position of <code>unProjectedCurrentPoint</code> 
	 */
	@Override
	public void drag( DragHandle dragHandle, AppearanceProvider options, DoublePoint3 unProjectedCurrentPoint, int dragIndex, Context context, boolean isSkewed )
	{
		DoublePoint3 projectedCurrentPoint;
		
		projectedCurrentPoint = CoordinateTransform.fromView( unProjectedCurrentPoint, getCamera() );
		
		
		setPosition( projectedCurrentPoint, false );
		
		refreshView();
		
		return;
	}

	
	/////////////////////////////////////////
	// serialisation
	
	/** 
	 * reads the attributes from the given lines  
	 */
	@Override
	public void readLines( List<String> byLines, ItemIndex index )
	{
		String[] webStartHelpVector = Global.getArguments();
		
		String keyName = "";
		String value = "";
		String[] parts;
		boolean legacyRead = false;
		
		for( String byLine : byLines )
		{
			if( webStartHelpVector == null )
				value = "";

			parts = byLine.split( STRINGS[16] );
			
			keyName = parts[0];
			
			if( webStartHelpVector == null )
			if( parts.length == 2 ) 
				value = parts[1];
			
			if( keyName.equals( STRINGS[15] ) )
			{
				legacyRead = ( "".equals( value.trim() ) );
				
				if( webStartHelpVector == null )
					continue;
				
				setPosition( HeaderReader.parsePoint( value, legacyRead ? null : index.getTransform( unit ) ), false );
			}
			else if( keyName.equals( STRINGS[17] ) )
			{
				setPosition( HeaderReader.parsePoint( value, legacyRead ? null : index.getTransform( unit ) ), false );
			}
		}
			
		createGeometry();
		
		setDirty( true );

		return;
	}
	
	/**
	 * returns the lines to serialise 
	 */
	@Override
	public List<String> getInfoLines()
	{
		List<String> toStringLines = new ArrayList<String>();
		
		toStringLines.add( STRINGS[3] );		
		FloatPoint3 nosePosition = getPosition();
		if( nosePosition != null )
		{
			String positionWKT = HeaderReader.formatPoint( nosePosition );			
			toStringLines.add( STRINGS[14] + positionWKT );
		}
			
		return toStringLines;
	}

	@Override
	public void onReset()
	{
		
	}


	///////////////////////////////////
	// EDITING
	// geometry 

	/**
	 * @param dragHandle null or motion of user pointer device
	 * @return false if the drag handle is set and reports true
	 */
	@Override
	public boolean isDragEnabled( DragHandle dragHandle, AppearanceProvider appearanceOptions )
	{
		boolean enabled = true;

		if( dragHandle != null )
			if( dragHandle.isConsumed() )
				return false;
		
		return enabled;
	}


	@Override
	public boolean handlePointer( boolean optionSnapToNotes, AppearanceProvider options, KeyContext pressedKeys, int sizeChange, int panningDirectionX, DoublePoint3 currentPositionToReach, boolean hasDragged, boolean groupChanged )
	{
		boolean modified;

		DragHandle motion = DragHandle.current();
		
		modified = isDragEnabled( motion, options );

		if( hasDragged )
		{			
			setLastModified( new Date() );
			
			setPosition( CoordinateTransform.fromView( currentPositionToReach, getCamera() ), false );
	
			refreshView();
	
			createGeometry();
			
			setDirty( true );
	
			notifyChange( ChangeType.STRUCTURE_MODIFIED, true );
		}
		
		return modified;
	}

	@Override
	public void onTransformed( boolean causedByTransform )
	{
		
	}

	@Override
	public ArrayList<DoublePoint3> offsetPoints( DoublePoint3 offset )
	{
			return null;
	}

	@Override
	public void applyTransform( Transformable target, DoubleMatrix4 transform )
	{		
	}

	
	////////////////////////////////////
	// ITEM NAME
	
	/**
	 * @return the item type name
	 */
	@Override
	public String getTypeName()
	{
		return STRINGS[8];
	}

	@Override
	public String getDisplayName()
	{
		return getTypeName();
	}

	
	////////////////////////////////////
	// painting
	
	/**
	 * paints the marker at its main position
	 */
	@Override
	public void paint( AppearanceProvider options, Graphics2D graphics2d )
	{
		final int size = 12;
		final int defaultSize = 1;
		
		Color color = AppearanceProvider.resolveColor( HandleState.SELECTED_VERTEX, "", getStyle(), null, options );
		
		int paintSize;
		double zoom;
		
		DoublePoint3 mainPosition = CoordinateTransform.toView( getPosition(), getCamera() );

		zoom = options.getScaleFactor( mainPosition, null );

		double planePivotSize = (Double)getSettings().getOptions().get( STRINGS[5] );
		
		if( isSelected() ) 
			paintSize = size;
		else
			paintSize = (int)( planePivotSize * zoom );

		if( paintSize == 0 )
			paintSize = defaultSize;

		Composite composite = StyleAppearances.composite50;
		if( isSelected() )
			composite = StyleAppearances.composite20;
			
		final boolean fillPoints = isSelected();

		IconLoader2.drawPoint( mainPosition.x, mainPosition.y, mainPosition.z, paintSize, options, graphics2d, getStyle(), color, true, fillPoints, composite );

		super.paint( options, graphics2d );
	

		return;
	}


	////////////////////////////////////
	// misc
	
	/** 
	 * for serialisation 
	 * 
	 * @return  the static type ID
	 */
	@Override
    public int getTypeId()
	{
		return TYPE_ID;
	}
	
	@Override
	public boolean isVisibleIn( ViewState viewState )
	{
		return viewState.contains( CoordinateTransform.toView( getPosition(), getCamera() ) );			
	}

	@Override
	public boolean isResizable()
	{
		return false;
	}


	@Override
	public Map<PropertyKey3, String> getPropertyNames()
	{
		Map<PropertyKey3, String> keyNames = super.getPropertyNames();
		
		//modify name:
		keyNames.put( ExtraKeys.CENTER_X, Messages.get( STRINGS[1], new Object[0] ) );
		keyNames.put( ExtraKeys.CENTER_Y, Messages.get( STRINGS[11], new Object[0] ) );
		keyNames.put( ExtraKeys.CENTER_Z, Messages.get( STRINGS[13], new Object[0] ) );
			
		return keyNames;
	}
	
	
	/** calculates aggregated values */
	@Override
	public Map<PropertyKey3,String> getPropertyValues()
	{
		Map<PropertyKey3,String> result;
		
		result = super.getPropertyValues();
		
		addAggregatedValues( result );
		
		return result;
	}

	////////////////////////////////////
	// EDITING
	
	@Override
	public EditMode[] getEditModes()
	{
		return EditModes.DEFAULT;
	}
	
	@Override
	public int getMoveMode()
	{
		return 4;
	}
	
	@Override
	public int getRotateMode()
	{
		return 2;
	}
	
	@Override
	public int getScaleMode()
	{
		return 4;
	}

	
	@Override
	public int getShearMode()
	{
		return 2;
	}
	

	@Override
	public void createGeometry()
	{
		if( ! geometryEnabled )
			return;

		setBounds( computeBounds() );

		referenceBody = new Body();
		
		positionBody = new Body();
	
		//resize:
		referenceBody.setScale( 0.0, 0.0, 0.0 );
		positionBody.translate( getPosition() );
	}
	
	
	///////////////////////////////
	// Annotation listener
	
	@Override
	public void writeTo( @NotNull Layout layout )
	{
		try
		{			
			FloatPoint3 point = getPosition();
			
			HeaderReader.writePoint( point, null, layout.getOutput() );
		}
		catch( Exception e )
		{
			Log.logger.error( Messages.get( STRINGS[0], new Object[0] ) );			
		}

		return;
	}
	
	
	//////////////////////////////////
	// Misc
		
	/** reads the position of the body from the remaining byte stream. */
	@Override
	public boolean readBinary( DataInputStream dataInputStream, String textEncoding, String value )
	{
		try
		{
			FloatPoint3 point = new FloatPoint3();

			HeaderReader.readPoint( dataInputStream, textEncoding, null, point );
			
			setPosition( point, false );
	
			setDirty( true );
		}
		catch( Exception e )
		{
			Log.logger.error( Messages.get( STRINGS[2], new Object[0] ) );
			
			return false;
		}
		
		return true;
	}
}
