package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.ImageSession;
import app.fetch.ResolutionPreset;

import geom.Model;
import geom.Transform;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point2d;

public class FlaggedLocator extends Locator
{
	//-----------------------------------------------------------------------------
	//
	//	variables
	//
	//-----------------------------------------------------------------------------

	/** the wrapped locator */
	@NotNull
	final Locator inner;

	private List<PropertyKey> entries;

	private boolean flagged = false;

	private Point2d position;


	
	//-----------------------------------------------------------------------------
	//
	//	public methods
	//
	//-----------------------------------------------------------------------------

	public FlaggedLocator()
	{
		this(new Locator());
	}



	public FlaggedLocator(@NotNull Locator locator)
	{
		this.inner = Objects.requireNonNull(locator);
		copyFrom(locator);
		this.entries = new ArrayList<>();
		this.entries.add(InputAttribute.LOC_ID);
		this.entries.add(LockAttribute.NAME);
		this.entries.add(InputAttribute.LOC_STATUS);
		this.entries.addAll(Arrays.asList(DataField.values()));
		this.entries.add(LockAttribute.COMMENT);
		this.entries.addAll(Arrays.asList(SurveyField.values()));
		refreshLabels();
	}



	public FlaggedLocator(@NotNull Path path)
	{
		this();

		if(checkPath(path, false))
			applyInner(null);
		else
			loadFrom(path);
		refreshLabels();
	}


	
	@Override
	public boolean applyInner(MultiValueStore store)
	{
		if(inner.applyInner(store))
		{
			copyFrom(inner);
			return true;
		}
		return false;
	}



	@Override
	public boolean checkPath(@Nullable Path path, boolean forAttach)
	{
		if(!super.checkPath(path, forAttach)
			|| !inner.checkPath(path, forAttach))
			return false;
		return true;
	}



	@Override
	public boolean equals(Object o)
	{
		if(!super.equals(o))
			return false;
		if(o instanceof FlaggedLocator other)
		{
			if(inner != other.inner)
				return false;
		}
		else
			return false;
		return true;
	}



	@Override
	public int hashCode()
	{
		return Objects.hash(super.hashCode(), inner);
	}



	public boolean syncToInner()
	{
		inner.copyFrom(this);
		return true;
	}



	public boolean syncFromInner()
	{
		copyFrom(inner);
		return true;
	}

	
	
	@Override
	public Object valueOf(PropertyKey key)
    {
		Object res = null;
		// Read data fields
		DataField field = key.attribute(DataField.class);
		if(field != null)
			res = readProperty(field);
		// Read survey fields
		if(res == null)
		{
			SurveyField survey = key.attribute(SurveyField.class);
			if(survey != null)
				res = readSurveyField(survey);
		}
		// Fall back to base properties
		if(res == null)
			res = super.valueOf(key);
		// Null value
		if(res == null)
			res = "";
		return res;
    }

	

	private Object readProperty(DataField field)
	{
		switch(field)
		{
			case TYPE:
			{
				return isGeoTagged() ?
						LABELS[55]
						: (isPanorama() ? LABELS[35] : LABELS[13]);
			}
			case PATH:
			case FILENAME:
			case EXTENSION:
			{
				Path p = (getState() == PageState.UNCONVERTED ?
					getOriginalPath() : getCurrentPath());
				if(p != null)
				{
					return (field == DataField.PATH ? p.getParent()
							: field == DataField.FILENAME ? WatchService2.nameOf(p.getFileName()).toString()
							: field == DataField.EXTENSION ? FilterFactory.extensionOf(p).toString() : null);
				}
				return null;
			}
			case LEVEL:
				return getParent().getLabel();
			case X:
			case Y:
			case Z:
			{
				Transform pos = GeometryUtils.parsePoint3d(getTransformText());
				Number v = (field == DataField.X ? pos.m03
						: field == DataField.Y ? pos.m13
						: field == DataField.Z ? pos.m23 : null);
				return v.doubleValue();
			}
			case NORTH_ANGLE:
			{
				if(isGeoTagged())
					return AngleUtils.parse(getNorthAngleText()).doubleValue();
				return 0.0;
			}
			case LINKED_LOCATOR:
			{
				Locator linked = getLinkedLocator();
				return linked == null ? null : linked.getIndex();
			}
			case COLOR:
			{
				Color c = getColor();
				return String.format(LABELS[11], c.getRed(),
					c.getGreen(), c.getBlue());
			}
			case HANDPICKED:
				return String.format(LABELS[34], Boolean.valueOf(flagged));
			case PIXEL_X:
				return position != null ? Math.round(position.x) : "";
			case PIXEL_Y:
				return position != null ? Math.round(position.y) : "";
			default: return null;
		}
	}

	

	private Object readSurveyField(SurveyField field)
	{
		return switch(field)
		{
			case SURVEY_NAME -> surveyValue(LABELS[27]);
			case EDF_PALIER -> surveyValue(LABELS[5]);
			case EDF_CNPE -> surveyValue(LABELS[15]);
			case EDF_TRANCHE -> surveyValue(LABELS[23]);
			case EDF_BATIMENT -> surveyValue(LABELS[41]);
			case EDF_PLANCHER -> surveyValue(LABELS[26]);
			case EDF_LOCAL -> surveyValue(LABELS[25]);
			case EDF_INDEX -> surveyValue(LABELS[47]);
			case EDF_NIVEAU -> surveyValue(LABELS[1]);
			case EDF_DED -> surveyValue(LABELS[22]);
			case EDF_DATESCAN -> surveyValue(LABELS[28]);
			case SCANNER_MODEL -> surveyValue(LABELS[14]);
			case PRODUCER_NAME -> surveyValue(LABELS[10]);
			default -> null;
		};
	}



	@Override
	public Stream<PropertyKey> streamEntries()
	{
		return entries.stream();
	}

	

	public void loadEntries(List<String> names, Environment data, int line)
	{
		for(int i = 0; i < names.size(); i++)
		{
			String key = names.get(i);
			String value = data.getValue(line, i);
			// Apply inner store texts
			applyProperty(key, value);
			// Apply main locator
			PropertyKey.apply(this, key, value);
			// Find the field key, applying value
			PropertyKey property = PropertyKey.find(key, this);
			if(property == null)
			{
				Log.logger.error(LABELS[17] + key
					+ LABELS[44] + getLabel());
			}
			else
				applyValue(property, value, false);
		}
	}

	

	private void applyProperty(String key, String value)
	{
		if(value == "")
			return;
		if(key.equals(LABELS[30]))
			setText(LABELS[15], value, false);
		else if(key.equals(LABELS[50]))
			setFlagged(Boolean.parseBoolean(value));
		else if(key.equals(LABELS[37]))
			setText(LABELS[57], value, false);
		else if(key.equals(LABELS[40]))
		{
			setText(LABELS[28], value, false);
			setText(LABELS[33], DateTimeUtils.reformatDate(value,
				LABELS[46], LABELS[20]), false);
		}
		else if(key.equals(LABELS[3]))
			setText(LABELS[1], value, false);
		else if(key.equals(LABELS[51]))
			setText(LABELS[26], value, false);
		else if(key.equals(LABELS[4]))
			setText(LABELS[5], value, false);
		else if(key.equals(LABELS[2]))
			setText(LABELS[22], value, false);
		else if(key.equals(LABELS[8]))
			setText(LABELS[41], value, false);
		else if(key.equals(LABELS[48]))
		{
			if(isGeoTagged())
				setNorthAngle(AngleUtils.normalize(Double.parseDouble(value.replace(',', '.'))).doubleValue(), true);
		}
		else if(key.equals(LABELS[32]))
			setColor(Color.decode(value));
		else if(key.equals(LABELS[38]))
			setPosition(Double.parseDouble(value),
				position != null ? position.y : 0.0);
		else if(key.equals(LABELS[18]))
			setPosition(position != null ? position.x : 0.0,
				Double.parseDouble(value));
		else if(key.equals(LABELS[52]))
			setText(LABELS[9], value, false);
		else if(key.equals(LABELS[39]))
			setText(LABELS[23], value, false);
		else if(key.equals(LABELS[53]))
			setText(LABELS[47], value, false);
		else if(key.equals(LABELS[12]))
			setText(LABELS[25], value, false);
		else if(key.equals(LABELS[49]))
			setText(LABELS[36], value, false);
	}



	public void setFlagged(boolean flagged)
	{
		this.flagged = flagged;
		this.position = null;
	}



	private void setPosition(double x, double y)
	{
		this.position = new Point2d(x, y);
	}



	public void setState(PageState state)
	{
		this.state = state;
	}



	public static FlaggedLocator createFromString(String name)
	{
		return createWithIndex(name, 0);
	}



	public static FlaggedLocator createWithIndex(String name, int index)
	{
		FlaggedLocator loc = new FlaggedLocator(new Locator(name));
		loc.setImageType(ImageType.UHD);
		loc.setViewSize(ViewSize.UHD);
		loc.setIndex(index);
		loc.refreshMeta();
		loc.setState(PageState.UNCONVERTED);
		return loc;
	}



	/**
	 *	Transfers this locator's source file into the target folder and marks it as published.
	 */
	public boolean exportTo(Reporter ctx, Path target)
	{
		Path src;
		// Avoid exporting patched locators
		if(hasAnyState(PageState.PATCH))
			return true;
		// Check read-only flag
		boolean ro = Account.isReadOnly(this);
		if(ro)
		{
			String msg = String.format(LABELS[42], this);
			Log.logger.warn(msg);
			ctx.warning(msg);
		}
		// Locate source path to transfer
		src = getSourcePath();
		if(CollectionUtil.isEmpty(src) || target.equals(src))
			return false;
		Log.logger.info(LABELS[19] + src
			+ LABELS[31] + target);
		// Relocate the locator, remembering the previous location
		Path prev = getCurrentPath();
		if(!moveTo(target))
			return false;
		boolean moved = false;
		// Read-only or non-raw sources are copied, others are moved
		if(ro || !hasAnyState(PageState.LOC_RAW))
		{
			if(FileUtils2.copyFile(src.toFile(),
				target.toFile(), true))
				moved = true;
		}
		else if(FileUtils2.moveFile(src.toFile(),
			target.toFile(), true))
			moved = true;
		// If the transfer failed, revert locator to previous location
		if(!moved)
		{
			moveTo(prev);
			return moved;
		}
		// Clean up the file left under the previous name
		Path toDelete = target.resolve(prev.getFileName());
		FileUtils2.clearFile(toDelete.toFile(), true);
		if(prepare(true))
		{
			// Avoid removing the current file
			if(!toDelete.equals(getCurrentPath()))
				FileUtils2.deleteIfExists(toDelete);
		}
		attach(null, getDocument(), null);
		setState(PageState.PUBLISHED);
		// Reset change flag
		setChanged(false);
		// Return result
		return moved;
	}



	/**
	 *	Publishes this image to an external location, assuming that
	 *		other values are already set.
	 */
	public boolean publish(Publisher target, BackgroundTask ctx)
	{
		// Check publication status
		if(hasAnyState(PageState.PUBLISHED, PageState.DE, PageState.LOC_RAW)
			|| isLocked())
			return true;
		// Only unconverted images can be published
		if(!hasAnyState(PageState.UNCONVERTED))
		{
			ctx.getReporter().note(LABELS[45] + this + LABELS[16]);
			return false;
		}
		// Report a missing publication target
		if(target == null)
		{
			ctx.getReporter().note(LABELS[24] + this + LABELS[7]);
			return false;
		}
		// Check image type
		switch(getImageType())
		{
			case PANO, UHD:
			{
				if(!PublishHelper.publishTo(this, target, ctx))
					return false;
				break;
			}
			case POI:
			{
				if(!sendToDe(ctx))
					return false;
				break;
			}
			default:
				return false;
		}
		// Set document dirty flag
		setChanged(true);
		// Sync inner locator and save
		if(!syncToInner())
			return false;
		// Save associated document
		if(getDocument().save(ctx.getReporter()))
		{
			cache = null;
			applyInner(null);
			// Reset modified flag
			setChanged(false);
			// Invalidate data cache
			invalidate();
			return true;
		}
		return false;
	}



	private boolean sendToDe(BackgroundTask ctx)
	{
		// Generate a POI image
		ctx.getReporter().note(LABELS[29], new StringValue2(
			LABELS[56] + getLabel()
			+ LABELS[43]));
		ImageSession session = ImageSession.create(getDocument(), getOutputDir(),
				ImageType.POI, ResolutionPreset._8K, getLabel(), false, true);
		session.setSource(getImageName())
			.setTarget(getLocation().toString())
			.setVerbose(true);
		RenderResult res = new RenderResult(null, null, null, Context3.SUCCESS);
		boolean done = session.run(res, null, ctx.getReporter(), false);
		// Keep the session's result
		recordResult(session.getResult());
		// Update status
		if(done)
		{
			// Raise a note of completed conversion
			ctx.getReporter().note(LABELS[54], new StringValue2(
				LABELS[21] + getLabel()
				+ LABELS[6]));
			setState(PageState.DE);
			return done;
		}
		ctx.getReporter().note(new StringValue2(LABELS[0]));
		return done;
	}



	public static FlaggedLocator createDefault()
	{
		FlaggedLocator defv = new FlaggedLocator();
		defv.setEditable(false);
		return defv;
	}

	

	//-----------------------------------------------------------------------------
	//
	//	getters & setters
	//
	//-----------------------------------------------------------------------------

	@Override
	public boolean isFlagged()
	{
		return flagged;
	}



	public Point2d getPosition()
	{
		return position;
	}



	@Override
	public boolean assignModel(@Nullable Model model)
	{
		return assignModel(model, false);
	}



	@Override
	public boolean assignModel(@Nullable Model model, boolean trackPick)
	{
		if(trackPick)
		{
			// Picked models keep their pixel position
			setFlagged(model instanceof PickedModel);
			if(isFlagged())
			{
				setPosition(model.getX(), model.getY());
				return true;
			}
			position = null;
		}
		setChanged(true);
		return super.assignModel(model);
	}



	@Override
	public boolean applyValue(PropertyKey property, Object value, boolean force)
	{
		super.applyValue(property, value, force);
		return checkModified();
	}



	@Override
	public boolean checkModified()
	{
		modified = inner == null ? true : !isSameAs(inner);
		return modified;
	}

	

	//-----------------------------------------------------------------------------
	//
	//	static final members
	//
	//-----------------------------------------------------------------------------

	private static final String[] LABELS;

	static
	{
		String[] decoded = new String[58];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '0';
		int pos = -1;
		int key = 68;
		boolean lastBlob = false;
		while(true)
		{
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			// Each chunk is masked with the block key and a 7-step pattern
			do
			{
				int mask;
				switch(j % 7)
				{
					case 0:
						mask = 35;
						break;
					case 1:
						mask = 90;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 9;
						break;
					case 4:
						mask = 52;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 91;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			}
			while(j < chars.length);
			decoded[count++] = new String(chars).intern();
			// Chunks are prefixed by their length
			if((pos += chunkLength) < blobLength)
			{
				chunkLength = blob.charAt(pos);
				continue;
			}
			if(lastBlob)
				break;
			// Switch to the second block
			blob = "";
			blobLength = "".length();
			chunkLength = '\u0004';
			pos = -1;
			key = 102;
			lastBlob = true;
		}
		LABELS = decoded;
	}
}
