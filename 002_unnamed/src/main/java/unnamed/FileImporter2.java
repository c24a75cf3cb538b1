/*
 * Imports a geometry file into a new ContentTree document, turning scanned groups into pages and
 * then exporting the document as OBJ. importFile reads its options from an ImportContext, calls
 * scanFile to get ImportEntry objects, builds a Page2 from each entry and either passes it to the
 * project's page handler or adds it to the document. scanFile copies each group's texture
 * coordinates and colors into a per-entry list, renumbering the polygon indices to match. The
 * static renderOnly flag is shared by both methods and changes which groups and pages survive.
 */
package unnamed;

import geometry.FloatVector3;
import geometry.Point32;
import geometry.Transform;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;

import org.apache.commons.io.FilenameUtils;

public class FileImporter2
{
	// render-only imports keep groups without polygons and the pages the project's handler took; GUESS: off
	public static boolean renderOnly = false;

	/**
	 * Replaced by the constructor only when a non-null ExportOptions is passed, so it is never
	 * null.
	 */
	@Getter private ExportOptions settings = new ExportOptions();
	private AppContext2 context;
	private String      title      = "";
	private String      subtitle   = "";
	private boolean     enabled    = true;
	private boolean     verbose    = false;
	private boolean     forceRebuild = false;

	public FileImporter2(AppContext2 context, ExportOptions settings)
	{
		this.context = context;

		if (settings != null)
		{
			this.settings = settings;
		}
	}

	public ContentTree importFile(ImportContext ctx)
	{
		File sourceFile = ctx.getFile();
		DocumentImportSession settings = ctx.getSettings();
		Transform eventSink = ctx.getEventSink();

		boolean render = renderOnly;
		boolean spooling = ctx.isStarted();
		boolean dirty = ctx.isDirty();
		boolean verbose = ctx.isVerbose();
		String fileName = FilenameUtils.removeExtension(sourceFile.getName());
		boolean optimise = ctx.isStrict();
		boolean render_only = render;
		boolean download_links = ctx.isReadOnly();
		boolean material_export = ctx.isAccessible();
		boolean redirect_links = false;

		// User data counts only when it is a Boolean; otherwise redirect_links stays false, and
		// setVerbose turns verbose off.
		if (ctx.getUserData() instanceof Boolean)
		{
			redirect_links = (boolean) ctx.getUserData();
		}
		setVerbose(redirect_links);

		Project2 project = settings.getProject();

		Date dateNow = new Date();

		DocumentImportSession session = DocumentImportSession.create(context, fileName, settings, optimise, download_links, dateNow);
		ContentTree doc = session.getDocument();

		// The verbose field, taken from user data, decides whether scanFile builds one entry per
		// group; the ctx.isVerbose() local goes to Exporter2 instead.
		List<ImportEntry> inEntries = scanFile(sourceFile, eventSink, this.verbose, material_export);

		if (inEntries != null)
		{
			for (ImportEntry importEntry : inEntries)
			{
				if (importEntry == null)
				{
					continue;
				}

				// A failure while building one page is logged with the file name, and the loop
				// goes on with the next entry.
				try
				{
					if (!this.verbose)
					{
						importEntry.properties.put(strings[2], "");
					}

					boolean isPage = true;

					Page2 page = importEntry.createPage(isPage, context, project, false, forceRebuild);
					page.setTitle(fileName, false);
					page.setCreated(dateNow);
					page.setModified(dateNow, false);

					// Pages reach the project's handler only in strict mode with a handler
					// present.
					if (optimise && project != null)
					{
						if (project.getPageHandler() != null)
						{
							project.getPageHandler().handle(page, session, new ChangeFlags(false, false, false), download_links, -1, null);

							// pages passed to the project's handler are not added to the document
							if (!render_only)
							{
								continue;
							}
						}
					}

					doc.addPage(page);
				}
				catch (Exception e)
				{
					Log.logger.error(strings[1] + fileName);
				}
			}
		}

		// The export runs after every entry is processed, so it sees the full document.
		Exporter2 exporter = new Exporter2(doc, sourceFile, ExportFormat.OBJ, optimise, download_links, true, verbose, false, settings, eventSink, spooling, dirty, null, true, null, null, null);

		exporter.export();

		return doc;
	}

	public static ContentTree createDocument(String name)
	{
		Date dateNow = new Date();
		ContentTree doc = new ContentTree(AppContext2.getInstance());

		doc.setTitle(name, false);
		doc.setCreated(dateNow);
		doc.setModified(dateNow, false);

		return doc;
	}

	/**
	 * Returns null when the scanner cannot read the file. When createPages is false, the list
	 * holds only the scanner's single entry; otherwise it holds one entry per kept group, plus the
	 * scanner's entry when renderOnly is set.
	 */
	public static List<ImportEntry> scanFile(File file, Transform eventSink, boolean createPages, boolean transfer_materials)
	{
		FileScanner scanner = new FileScanner();
		boolean render = renderOnly;

		scanner.setEventSink(eventSink);
		scanner.setTransferMaterials(transfer_materials);

		try
		{
			scanner.read(file);
		}
		catch (Exception e)
		{
			Log.logger.error(strings[0] + file);

			return null;
		}
		scanner.setStrict(false);
		List<ImportEntry> outEntries = new ArrayList<>();

		if (createPages)
		{
			// With pages requested but no groups, an empty list is returned, even in render-only
			// mode.
			if (scanner.getGroups() == null)
			{
				return outEntries;
			}

			Point32[] coordTexture = scanner.getTextureCoords();
			FloatVector3[] coordColor = scanner.getColors();

			for (RawGroup group : scanner.getGroups())
			{
				if (CollectionUtil.isEmpty(group.polygons) && !render)
				{
					continue;
				}

				ImportEntry importEntry = new ImportEntry(null);
				RawGroup modelGroup = new RawGroup(group.name);
				importEntry.groups.add(modelGroup);
				// The maps are created per group, so each entry holds its own compact coordinate
				// and color lists, and the same source vertex can be copied into several entries.
				PropertyMap coordMapper = new PropertyMap();
				PropertyMap coordValueMapper = new PropertyMap();

				for (PolygonIndices faceList : group.polygons)
				{
					PolygonIndices polyIndices = new PolygonIndices();

					modelGroup.addPolygon(polyIndices);

					for (int coordLocationIn : faceList.coordIndices)
					{
						// A result of -1 marks a source index not yet copied. For polygons using
						// coordinates 5,9 and then 9,2, textureCoords becomes [5, 9, 2] and the
						// polygons get 0,1 and 1,2.
						int coordLocation = coordMapper.getInt(coordLocationIn, -1);

						if (coordLocation == -1)
						{
							importEntry.textureCoords.add(coordTexture[coordLocationIn]);
							coordLocation = importEntry.textureCoords.size() - 1;
							coordMapper.put(coordLocationIn, coordLocation);
						}

						polyIndices.addCoordIndex(coordLocation);
					}

					// Without a scanned color table, color indices are dropped for every polygon.
					if (coordColor == null)
					{
						continue;
					}

					for (int coordLocationValueIn : faceList.colorIndices)
					{
						int coordLocationValue = coordValueMapper.getInt(coordLocationValueIn, -1);

						if (coordLocationValue == -1)
						{
							importEntry.colors.add(coordColor[coordLocationValueIn]);
							coordLocationValue = importEntry.colors.size() - 1;
							coordValueMapper.put(coordLocationValueIn, coordLocationValue);
						}

						polyIndices.addColorIndex(coordLocationValue);
					}
				}

				importEntry.complete();

				outEntries.add(importEntry);
			}

			if (!render)
			{
				return outEntries;
			}
		}

		outEntries.add(scanner.getEntry());

		return outEntries;
	}

	public void setVerbose(boolean verbose)
	{
		this.verbose = verbose;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	/* Splits the block into length-prefixed segments and decodes each one. */
	private static String[] decryptStrings()
	{
		String[] strings = new String[3];
		String   block   = "";
		int      count   = 0;
		int      index   = 0;
		int      length  = '\u0014';

		while (true)
		{
			char[] chars = block.substring(index, index + length).toCharArray();

			for (int j = 0; j < chars.length; ++j)
			{
				chars[j] = (char) (chars[j] ^ (26 ^ mask(j)));
			}

			strings[count++] = new String(chars).intern();
			index += length;

			if (index >= block.length())
			{
				return strings;
			}

			length = block.charAt(index);
			index++;
		}
	}

	/**
	 * The mask repeats every seven positions.
	 */
	private static int mask(int position)
	{
		switch (position % 7)
		{
			case 0:
				return 89;

			case 1:
				return 39;

			case 2:
				return 64;

			case 3:
				return 7;

			case 4:
				return 111;

			case 5:
				return 71;

			default:
				return 23;
		}
	}

	private static final String[] strings;

	/**
	 * The string table is built at class load, before scanFile or importFile can log with it.
	 */
	static
	{
		strings = decryptStrings();
	}
}
