package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.image.ImageSize;

import environment.DecodeAction;

import geometry.DoubleMatrix4;
import geometry.ModelNode;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point2d;

public class ScanDocument extends Context
{
	@NotNull
	final Context delegate;
	
	private List<PropertyKey3> properties;
	
	private boolean handpicked = false;
	private Point2d pixelPosition;
	
	public ScanDocument() {this(new Context());}

	public ScanDocument(@NotNull Context context)
	{
		this.delegate = Objects.requireNonNull(context);
		copyFrom(context);
		
		properties = new ArrayList<>();
		
		properties.add(InputFileKey.LOC_ID);
		properties.add(ColumnKind.NAME);
		properties.add(InputFileKey.LOC_STATUS);
		properties.addAll(Arrays.asList(ScanColumn.values()));
		properties.add(ColumnKind.COMMENT);
		properties.addAll(Arrays.asList(SurveyColumn.values()));
		
		assertPropertyIntegrity();
	}
	public ScanDocument(@NotNull Path path)
	{
		this();
		boolean changeStatus = Candidate.allowCacheFileForBlenders();
		if(!load(path,false))
		{
			setPath(path);
			if(changeStatus){reload((KeyedTextStore)null);}
		}
		else {reload((KeyedTextStore)null);}
		assertPropertyIntegrity();
	}
	@Override
	public boolean reload(KeyedTextStore store)
	{
		if(delegate.reload(store))
		{
			copyFrom(delegate);
			return true;
		}
		return false;
	}
	@Override public boolean load(@Nullable Path path, boolean fullPath)
	{
		if(!super.load(path,fullPath)){return false;}
		{
			if(!delegate.load(path,fullPath)){return false;}
			return true;
		}
	}
	@Override public boolean equals(Object obj)
	{
		if (!super.equals(obj)){return false;}
		if(obj instanceof ScanDocument)
		{
			final ScanDocument other = (ScanDocument) obj;
			if(delegate == other.delegate){return true;}
		}
		return false;
	}
	@Override
	public int hashCode() {return Objects.hash(super.hashCode(), delegate);}
	
	public boolean bindToDelegate()
	{
		delegate.copyFrom(this);
		return true;
	}
	public boolean adoptDelegate()
	{
		copyFrom(delegate);
		return true;
	}
	/** Override to allow access to scan and survey properties in columns */
	@Override
	public Object getProperty(PropertyKey3 key)
	{
		Object obj = null;
		
		ScanColumn pk = key.asType(ScanColumn.class);
		if(pk != null)
		{
			obj = getScanProperty(pk);
		}
		if(obj == null)
		{
			SurveyColumn pk2 = key.asType(SurveyColumn.class);
			if(pk2 != null)
			{
				obj = getSurveyProperty(pk2);
			}
			if(obj == null)
			{
				obj = super.getProperty(key);
			}
		}
		if(obj == null){obj = "";}
		return obj;
	}
	
	private Object getScanProperty(ScanColumn id)
	{
		Object retour = null;
		switch(id)
		{
		case TYPE:
			retour = isPanorama()? strings[2] : isVirtual()? strings[47] : strings[40];
			break;
		case PATH: case FILENAME: case EXTENSION:
			Path path = getConvertStatus() == ConvertStatus.UNCONVERTED? getOriginalPath(): getFilePath();
			if(path != null)
			{
				retour = id == ScanColumn.PATH? path.getParent(): id == ScanColumn.FILENAME? FileNames.baseName(path.getFileName()).toString(): id == ScanColumn.EXTENSION? FileExtension.fromPath(path).toString(): null;
			}
			break;
		case LEVEL: retour = getLevel().getName(); break;
		case X: case Y: case Z:
			DoubleMatrix4 mat = Transforms.toMatrix(getTransform());
			retour = id == ScanColumn.X? mat.m03:
					id == ScanColumn.Y? mat.m13:
						id == ScanColumn.Z? mat.m23
						: null;
				break;
		case NORTH_ANGLE: retour = isPanorama()? EquirectProjection.radToNormalized(getNorthAngle()) : 0d; break;
		case LINKED_LOCATOR: 
			{
				final Context v = getLinkedLocator();
				retour = (v == null? null: v.getId());
			}
			break;
		case COLOR:
			Color col = getColor();
			retour = String.format(strings[22], col.getRed(), col.getGreen(), col.getBlue());
			break;
		case HANDPICKED:
			retour = String.format(strings[13], handpicked);
			break;
		case PIXEL_X:
			retour = pixelPosition != null? Long.valueOf(Math.round(pixelPosition.x)) : "";
			break;
		case PIXEL_Y:
			retour = pixelPosition != null? Long.valueOf(Math.round(pixelPosition.y)) : "";
			break;
		}
		return retour;
	}
	private Object getSurveyProperty(SurveyColumn id)
	{
		Object retour = null;
		switch(id)
		{
		case SURVEY_NAME: retour = getMetadata(strings[19]); break;
		case EDF_PALIER: retour = getMetadata(strings[49]); break;
		case EDF_CNPE: retour = getMetadata(strings[41]); break;
		case SCANNER_MODEL: retour = getMetadata(strings[42]); break;
		case PRODUCER_NAME: retour = getMetadata(strings[53]); break;
		case EDF_BATIMENT: retour = getMetadata(strings[9]); break;
		case EDF_PLANCHER: retour = getMetadata(strings[27]); break;
		case EDF_LOCAL: retour = getMetadata(strings[51]); break;
		case EDF_TRANCHE: retour = getMetadata(strings[1]); break;
		case EDF_NIVEAU: retour = getMetadata(strings[34]); break;
		case EDF_INDEX: retour = getMetadata(strings[5]); break;
		case EDF_DED: retour = getMetadata(strings[7]); break;
		case EDF_DATESCAN: retour = getMetadata(strings[3]); break;
		}
		return retour;
	}
	@Override public Stream<PropertyKey3> propertyKeys() {return properties.stream();}
	
	public void applyProperties(List<String> columnsIds, ExportUtil eu, int index)
	{
		boolean optimized = Candidate.isOptimized();
		int id = 0;
		// Without the flag the first column is read before any bounds check
		if(optimized && id >= columnsIds.size()) {return;}
		do
		{
			final String key = columnsIds.get(id);
			final String value = eu.cell(index, id);
			applyProperty(key, value);
			PropertyKey3.register(this, key, value);
			final PropertyKey3 pk = PropertyKey3.find(key, this);
			if(pk == null)
			{
				AppLog.LOGGER.error(strings[57] + key + strings[6] + getName());
				if(!optimized){setProperty(pk, value, false);}
			}
			else
			{
				setProperty(pk, value, false);
			}
			id++;
		}
		while(id < columnsIds.size());
	}
	private void applyProperty(String key, String value)
	{
		boolean optimized = Candidate.allowCacheFileForBlenders();
		if(value == ""){return;}
		// Entry point into the chain below; every step returns unless the flag is set
		int entry;
		if(key.equals(strings[56])){entry = 0;}
		else if(key.equals(strings[21])){entry = 1;}
		else if(key.equals(strings[12])){entry = 2;}
		else if(key.equals(strings[10])){entry = 3;}
		else if(key.equals(strings[15])){entry = 4;}
		else if(key.equals(strings[11])){entry = 5;}
		else if(key.equals(strings[38])){entry = 6;}
		else if(key.equals(strings[23])){entry = 7;}
		else if(key.equals(strings[17])){entry = 8;}
		else if(key.equals(strings[33])){entry = 9;}
		else if(key.equals(strings[37])){entry = 10;}
		else if(key.equals(strings[39])){entry = 11;}
		else if(key.equals(strings[52])){entry = 12;}
		else if(key.equals(strings[35])){entry = 13;}
		else if(key.equals(strings[4])){entry = 14;}
		else if(key.equals(strings[54])){entry = 15;}
		else if(key.equals(strings[31]))
		{
			setPixelPosition(
					Double.parseDouble(value),
					pixelPosition != null? pixelPosition.y: 0d);
			return;
		}
		else if(key.equals(strings[50]))
		{
			setPixelPosition(
					pixelPosition != null? pixelPosition.x: 0d,
					Double.parseDouble(value));
			return;
		}
		else {return;}
		switch(entry)
		{
		case 0:
			setHandpicked(Boolean.parseBoolean(value));
			if(!optimized){return;}
		case 1:
			setColor(Color.decode(value));
			if(!optimized){return;}
		case 2:
			if(!isPanorama()){return;}
			setNorthAngle(EquirectProjection.normalizedToRad(Double.parseDouble(value.replace(',', '.'))), true);
			if(!optimized){return;}
		case 3:
			setMetadata(strings[10], value, false); 
			if(!optimized){return;}
		case 4:
			setMetadata(strings[15], value, false);
			if(!optimized){return;}
		case 5:
			setMetadata(strings[11], value, false);
			if(!optimized){return;}
		case 6:
			setMetadata(strings[38], value, false);
			if(!optimized){return;}
		case 7:
			setMetadata(strings[23], value, false);
			if(!optimized){return;}
		case 8:
			setMetadata(strings[17], value, false);
			if(!optimized){return;}
		case 9:
			setMetadata(strings[33], value, false);
			if(!optimized){return;}
		case 10:
			setMetadata(strings[37], value, false);
			if(!optimized){return;}
		case 11:
			setMetadata(strings[39], value, false);
			if(!optimized){return;}
		case 12:
			setMetadata(strings[52], value, false);
			setMetadata(strings[45], DateUtils.reformatDate(value, strings[55], strings[28]), false);
			if(!optimized){return;}
		case 13:
			setMetadata(strings[29], value, false);
			if(!optimized){return;}
		case 14:
			setMetadata(strings[46], value, false);
			if(!optimized){return;}
		case 15:
			setMetadata(strings[20], value, false);
		}
	}
	// the document is the application's selection
	public boolean isSelected()
	{
		AppContext3 app = AppContext3.getInstance();
		return app != null && app.isSelected(this);
	}
	public void setHandpicked(boolean b)
	{
		this.handpicked = b;
		pixelPosition = null;
	}
	private void setPixelPosition(double x, double y) {this.pixelPosition = new Point2d(x,y);}
	
	public void setConvertStatus(ConvertStatus status) {this.convertStatus = status;}
	public static ScanDocument fromString(String cmde) {return createFromString(cmde,0);}
	public static ScanDocument createFromString(String cmde, int okSize)
	{
		ScanDocument doc = new ScanDocument(new Context(cmde));
		doc.setLocationType(LocationType.UHD);
		doc.setTargetFormat(TargetFormat.UHD);
		doc.setOkSize(okSize);
		doc.initialize();
		doc.setConvertStatus(ConvertStatus.UNCONVERTED);
		
		return doc;
	}
	public boolean exportTo(PageControl page, Path path)
	{
		boolean optimized = Candidate.allowCacheFileForBlenders();
		
		if(hasStatus(ConvertStatus.PATCH)) {return true;} // Only need to export the patch file
		
		boolean isPOI = ItemIndex.isPoi(this);
		if(isPOI)
		{
			String msg = String.format(strings[25], this);
			AppLog.LOGGER.warn(msg);
			page.warn(msg);
		}
		Path currentPath = getDirectory();
		if(!CollectionUtils.isEmpty(currentPath) && !path.equals(currentPath))
		{
			AppLog.LOGGER.info(strings[14] + currentPath + strings[44] + path);
			final Path originalPath = getFilePath();
			if(!setDirectory(path)){return false;}
			
			boolean success = false;
			transfer:
			{
				if(isPOI || !hasStatus(ConvertStatus.LOC_RAW))
				{
					if(!Files2.copyDirectory(currentPath.toFile(), path.toFile(), true)){break transfer;}
					success = true;
					if(!optimized){break transfer;}
				}
				if(Files2.moveDirectory(currentPath.toFile(), path.toFile(), true)){success = true;}
			}
			if(!success)
			{
				setDirectory(originalPath);
				if(!optimized){return success;}
			}
			
			Path newPath0 = path.resolve(originalPath.getFileName());
			Files2.setWritable(newPath0.toFile(), true);
			if(refreshFilePath(true) && !newPath0.equals(getFilePath()))
			{
				Files2.delete(newPath0);
			}
			publish(null, getLocation(), null);
			setConvertStatus(ConvertStatus.PUBLISHED);
			setProcessing(false);
			return success;
		}
		return false;
	}
	/**
	 * Converts this scan according to its location type.
	 * @param dep
	 * @param task
	 * @return true if the conversion was successful or not needed.
	 */
	public boolean convert(ConversionEngine dep, BackgroundTask2 task)
	{
		if(hasStatus(ConvertStatus.PUBLISHED, ConvertStatus.DE, ConvertStatus.LOC_RAW) 
			|| isReady()) {return true;}
		if(!hasStatus(ConvertStatus.UNCONVERTED))
		{
			task.getPage().report(strings[16]+this+strings[32]);
			return false;
		}
		if(dep == null)
		{
			task.getPage().report(strings[43]+this+strings[36]);
			return false;
		}
		switch (getLocationType())
		{
		case UHD:
		case PANO:
			if(!ScanConverter.convert(this, dep, task)){return false;}
			break;
		case POI:
			if(!runPoiConversion(task)){return false;}
			break;
		default: return false;
		}
		setProcessing(true);
		if(!bindToDelegate()) {return false;}
		if(!getLocation().push(task.getPage()))
		{
			return false;
		}
		networkLocation = null;
		reload((KeyedTextStore)null);
		setProcessing(false);
		commit();
		return true;
	}
	private boolean runPoiConversion(BackgroundTask2 task)
	{
		boolean optimized = Candidate.allowCacheFileForBlenders();
		task.getPage().status(strings[26], new TextLabel(strings[0] + getName() + strings[8]));
		DecodeAction act = DecodeAction.create(getLocation(), getWorkDirectory(), LocationType.POI, ImageSize._8K, getName(), false, true);
		act.input(getInputFile()).label(getUuid().toString()).overwrite(true);

		boolean success = act.run(new DecodeResult(null, null, null, ResultCode.SUCCESS), null, task.getPage(), false);
		setOutput(act.getOutput());
		if(success)
		{
			task.getPage().status(strings[24], new TextLabel(strings[30] + getName() + strings[18]));
			setConvertStatus(ConvertStatus.DE);
			if(!optimized){return success;}
		}
		task.getPage().show(new TextLabel(strings[48]));
		return success;
	}
	
	public static ScanDocument createEmpty()
	{
		ScanDocument res = new ScanDocument();
		res.setEnabled(false);
		return res;
	}
	@Override public boolean isHandpicked() {return handpicked;}
	public Point2d getPixelPosition() {return pixelPosition;}
	// places the scan at the point: the translation of its placement, its orientation kept
	public void setPosition(geometry.DoublePoint3 position)
	{
		DoubleMatrix4 placement = new DoubleMatrix4();
		if(getTransform() != null) {placement.set(getTransform());} else {placement.setIdentity();}
		placement.setTranslation(new org.jogamp.vecmath.Vector3d(position));
		setTransform(placement);
	}

	@Override
	public boolean setNormalizedPosition(@Nullable ModelNode i){return setNormalizedPosition(i,false);}
	@Override
	public boolean setNormalizedPosition(@Nullable ModelNode normalizedPosition, boolean handPicked)
	{
		if(handPicked)
		{
			setHandpicked(normalizedPosition instanceof ProxyWrapper);
			if(isHandpicked())
			{
				setPixelPosition(normalizedPosition.getFloatX(), normalizedPosition.getFloatY());
				return true;
			}
			pixelPosition = null;
		}
		setProcessing(true);
		return super.setNormalizedPosition(normalizedPosition);
	}
	@Override
	public boolean setProperty(PropertyKey3 key, Object value, boolean entete)
	{
		super.setProperty(key, value, entete);
		return updateDirty();
	}
	@Override
	public boolean updateDirty()
	{
		dirty = delegate == null? true: !matches(delegate);
		return dirty;
	}
		
	private static final String[] strings;
	// Decodes the string table of this class
	static
	{
		String[] decoded = new String[58];
		int count = 0;
		String code = "";
		int length = code.length();
		int chunk = '\u0004';
		int pos = -1;
		int seed = 16;
		boolean second = false;
		while(true)
		{
			pos++;
			char[] ca = code.substring(pos, pos + chunk).toCharArray();
			int idx = 0;
			do
			{
				int mask;
				switch(idx % 7)
				{
				case 0: mask = 106; break;
				case 1: mask = 28; break;
				case 2: mask = 112; break;
				case 3: mask = 75; break;
				case 4: mask = 92; break;
				case 5: mask = 85; break;
				default: mask = 4; break;
				}
				ca[idx] = (char) (ca[idx] ^ (seed ^ mask));
				idx++;
			}
			while(idx < ca.length);
			decoded[count++] = new String(ca).intern();
			if((pos += chunk) < length)
			{
				chunk = code.charAt(pos);
				continue;
			}
			if(second){break;}
			code = "";
			length = code.length();
			chunk = '\n';
			pos = -1;
			seed = 63;
			second = true;
		}
		strings = decoded;
	}
}
