package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Coordinate;
import lombok.SneakyThrows;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import annotations.NonNull;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import org.apache.commons.io.FilenameUtils;

/**
 * Imports records from a file into a project
 */
public class ImportTask extends PathDialog {
	/**
	 * The enclosing project
	 */
	private @Nullable Project2 project;
	/**
	 * The key
	 */
	private @NotNull
	PropertyKey3 key;
	/**
	 * The reporter
	 */
	private @NotNull KeyedTextStore reporter;
	/**
	 * The report of rows that could not be imported
	 */
	private StringBuilder report;
	/**
	 * The headers of the 8-column format
	 */
	public static String[] requiredHeaders;
	/**
	 * The headers of the 21-column format
	 */
	public static String[] optionalHeaders;
	/**
	 * The number format
	 */
	public static final NumberFormat numberFormat;
	/**
	 * The configurable properties
	 */
	private PropertyKey3[] steps;
	private static String fileLabel;
	private static String startMessage;
	private static String headerLabel;
	private static String failureTitle;
	private static String failureDetail;
	private static String mismatchTitle;
	private static String errorTitle;
	private static String emptyMessage;
	private static String countLabel;
	private static String footerLabel;
	private static final String[] stringTable;
	static {
		// Decode the string table, the first part with key 92, the second with key 104
		String[] table = new String[49];
		int count = 0;
		{
			String src = "";
			int srcLength = src.length();
			char partLength = 29;
			int pos = -1;
			int key = 92;
			boolean lastPart = false;
			for ( ; ; ) {
				pos += 1;
				String s = src.substring (pos, pos + partLength);
				char[] cs1 = s.toCharArray();
				int j = 0;
				do {
					int mask = switch (j % 7) {
						case 0 -> 7;
						case 1 -> 79;
						case 2 -> 127;
						case 3 -> 117;
						case 4 -> 106;
						case 5 -> 21;
						default -> 56;
					};
					cs1[j] = (char)(cs1[j] ^ (key ^ mask));
					j++;
				} while (j < cs1.length);
				table[count++] = new String(cs1).intern();
				if ((pos += partLength) < srcLength) {
					partLength = src.charAt(pos);
					continue;
				}
				if (lastPart)
					break;
				src = "";
				srcLength = src.length();
				partLength = 6;
				pos = -1;
				key = 104;
				lastPart = true;
			}
			stringTable = table;
		}
		requiredHeaders = new String[] {
			stringTable[34], stringTable[11], "", "", "", stringTable[16], stringTable[18], stringTable[23]
		};
		optionalHeaders = new String[] {
			stringTable[39], stringTable[41], stringTable[47], stringTable[15], stringTable[13], stringTable[1],
			stringTable[31], stringTable[28], stringTable[48], stringTable[8], stringTable[26], stringTable[7],
			stringTable[2], stringTable[14], stringTable[5], stringTable[35], stringTable[25], stringTable[24],
			stringTable[40], stringTable[32], stringTable[6]
		};
		numberFormat = NumberFormat.getInstance (Locale.US);
		fileLabel = stringTable[45];
		startMessage = stringTable[17];
		headerLabel = stringTable[29];
		failureTitle = stringTable[30];
		failureDetail = stringTable[22];
		mismatchTitle = stringTable[4];
		errorTitle = stringTable[42];
		emptyMessage = stringTable[27];
		countLabel = stringTable[12];
		footerLabel = stringTable[10];
	}

	/**
	 * Create new task to import from a file and create records
	 * @param project enclosing project
	 * @param reporter reporter
	 */
	public ImportTask (@Nullable Project2 project, @Nullable KeyedTextStore reporter) {
		steps = new PropertyKey3[]
			{Configurable.create (ComponentType.PATH,
							 stringTable[37],
							 PathDialog::getPath, PathDialog::setPath, (c) -> Access.ENABLED),
				Configurable.create (ComponentType.STRING_LOG,
								stringTable[20],
								PathDialog::getName, ImportTask::setName, (c) -> Access.ENABLED)};
		this.project = project;
		report = new StringBuilder();
		key = steps[1];
		if (reporter == null)
			reporter = new KeyedTextStore();
		this.reporter = reporter;
	}

	/**
	 * Create new task for detached record creation
	 */
	public ImportTask () {
		this (null, null);
	}

	/**
	 * Add records to passed list
	 * @param records list to add to
	 */
	private void addRecords (Project2 project, String[][] rows, List<Record2> records)
		throws ParseException {
		for (String[] l : rows) {
			Record2 r = this.buildRecord (project, l);
			if (r == null)
				continue;
			records.add (r);
		}
	}

	/**
	 * Link imported records into the project structure
	 * @param project the enclosing project
	 * @param imported records
	 */
	private void applyRecords (Project2 project, List<Record2> imported) {
		Builder b = project.getModel().getRoot();
		Iterator i$ = imported.iterator();
		for (; i$.hasNext(); ) {
			Record2 r = (Record2)i$.next();
			String id = (String)r.getProperty(stringTable[44]);
			String[] record = CollectionUtils.isNullOrEmpty(id) ? new String[0] : id.split("");
			Builder builder = b != null ? b.resolve(record, true, true, true, true) : null;
			r.removeProperty(stringTable[19], false);
			r.setLink(this.anchorFor(b, builder), (String)null);
		}
		if (b != null)
			b.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, b, false, null);
	}

	/**
	 * Return the link of the matched builder, else of the anchor
	 * @param anchor this one
	 * @param builder of the updated project
	 * @return null if the anchor is null
	 */
	@Nullable
	private AnchorLink anchorFor (@Nullable Builder anchor, @Nullable Builder builder) {
		return anchor == null ? null : (builder != null ? builder.getLink() : anchor.getLink());
	}

	/**
	 * Create and return an imported record; rows with an unsupported field count
	 * are appended to the report string
	 * @param project containing new record, null for detached record
	 * @param l fields for new record
	 * @return null if the row has an unsupported field count
	 */
	private Record2 buildRecord (Project2 project, String[] l) throws ParseException {
		String id = "";
		String name = "";
		StringBuilder notes = new StringBuilder();
		String period = "";
		String type = "";
		double x = 0.0;
		double y = 0.0;
		double z = 0.0;
		String geom;
		String[] row;
		if (l.length == 8) {
			row = l[0].trim().split("");
			id = row[row.length - 1];
			name = l[1].trim();
			x = parseDouble (l[2].trim());
			y = parseDouble (l[3].trim());
			z = parseDouble (l[4].trim());
			type = l[5].trim();
			geom = l[6].trim();
			notes.append (l[7].trim());
		} else if (l.length == 21) {
			id = l[0].trim();
			name = l[2].trim();
			notes.append (l[16].trim());
			geom = l[17].trim();
			x = parseDouble (l[3].trim());
			y = parseDouble (l[4].trim());
			z = parseDouble (l[5].trim());
			type = l[19].trim();
		} else {
			this.appendReport (l);
			return null;
		}
		Record2 record;
		Coordinate c;
		if (project != null) {
			c = project.toCoordinate (x, y, z, true);
			record = new Record2 (AppContext4.getInstance(), project);
		} else {
			c = new Coordinate (x, y, z);
			record = new Record2();
		}
		Date d = new Date();
		record.setCreated (d);
		record.setModified (d);
		record.setId (id, false);
		record.setLocation (c, null, false);
		record.setNotes (notes.toString(), false, false);
		record.setImage (new PathValue (geom, URI.class), false);
		record.setType (type, false, true);
		record.setProperty (stringTable[19], (Object) name, false);
		return record;
	}

	/**
	 * Create and return an imported record
	 * @param row fields for new record
	 * @return imported record
	 */
	public Record2 parseDetachedRecord (String[] row) throws ParseException {
		return this.buildRecord ((Project2)null, row);
	}

	/**
	 * Append record info to the report string
	 * @param record to report on
	 */
	private void appendReport (String[] record) {
		String group = String.join("", record);
		StringBuilder b = new StringBuilder ("\n");
		b.append (Messages.format (headerLabel, new Object[0])).append (record[0].trim()).append ("\n");
		b.append (Messages.format(footerLabel, new Object[0])).append("\n")
		 .append(group).append("\n");
		this.report.append(b);
	}

		/**
		 * Parse and return specified double, 0.0 on fail
		 * @param val specified double
		 * @return 0.0 on failed parse
		 */
	private double parseDouble (@Nullable String val) {
		return NumberParser.parse (val, Double.valueOf (0.0)).doubleValue();
	}

	/**
	 * Set the name
	 * @param n the new name
	 * @return always true
	 */
	@Override
	public boolean setName (String n) {
		String old = this.name;
		super.setName(n);
		notifyChange(key, old);
		return true;
	}

	/**
	 * Read records and add to the project
	 * @return false on an empty file or failed header validation, else true
	 */
	@SneakyThrows
	private boolean importFile() {
		Path path = this.getPath();
		ExportUtil f = ExportUtil.read(path);
		this.reporter.addEntry(Messages.format(startMessage, new Object[0]), path.toString());
		List records = new ArrayList();
		if (this.isEmptyFile(f)) {
			return false;
		} else {
			String[][] rows = f.getRows();
			List<String> headers = f.getHeaders();
			if (!this.validateHeaders(headers, requiredHeaders, optionalHeaders, this.reporter)) {
				return false;
			} else {
				try {
					this.addRecords(this.project, rows, records);
				} catch (ParseException ex) {
					this.reporter.addEntry(Messages.format(errorTitle, new Object[0]), ex.toString());
					ex.printStackTrace();
				}
				if (!records.isEmpty()) {
					this.applyRecords(this.project, records);
				}
				this.reporter.addEntry(Messages.format(countLabel, new Object[0]),
									   Integer.toString(records.size()));
				if (!CollectionUtils.isBlank(this.report)) {
					this.reporter.addEntry(Messages.format(fileLabel, new Object[0]),
										   this.report.toString());
					this.reporter.addEntry(Messages.format(failureTitle, new Object[0]),
										   Messages.format(failureDetail, new Object[0]));
				}
				return true;
			}
		}
	}

	/**
	 * Validate the specified headers
	 *
	 * @param headers specified headers to check
	 * @param required headers for a record
	 * @param optional headers to allow
	 * @param reporter place to report pass or fail
	 * @return true if headers acceptable, else false
	 */
	public boolean validateHeaders (List<String> headers, String[] required, String[] optional,
									KeyedTextStore reporter) {
		if (headers.size() == requiredHeaders.length)
			return this.checkValues (headers, required, reporter);
		if (headers.size() == optionalHeaders.length) {
			String[] reordered = new String[optional.length];
			for (int i = 0; i < optional.length; i++)
				if (headers.contains (optional[i]))
					reordered[i] = headers.get (i);
			return this.checkValues (Arrays.asList (reordered), optional, reporter);
		} reporter.addEntry (Messages.format (failureTitle, new Object[0]),
							 Messages.format (failureDetail, new Object[0]));
		return false;
	}

		/**
		 * Check headers with the template and report mismatches
		 * @param headers as read
		 * @param template headers to match
		 * @param reporter place to record match or mismatch
		 * @return true if equal
		 */
	private boolean checkValues (List<String> headers, String[] template, KeyedTextStore reporter) {
		boolean match = true;
		for (int i = 0; i < template.length; i++) {
			if (!CollectionUtils.sameText(headers.get(i),
								   template[i], true)) {
				reporter.addEntry (Messages.format (mismatchTitle, new Object[0]),
								   template[i]);
				match = false;
			}
		} if (!match)
			reporter.addEntry (Messages.format (failureTitle, new Object[0]),
							   Messages.format (failureDetail, new Object[0]));
		return match;
	}

	/**
	 * Check that records are present
	 * @param export the file read
	 */
	private boolean isEmptyFile (ExportUtil export) {
		boolean empty = CollectionUtils.isEmpty (export.getRows());
		if (empty)
			this.reporter.addEntry (Messages.format (errorTitle, new Object[0]), Messages.format (emptyMessage, new Object[0]));
		return empty;
	}

	/**
	 * Import the file and show the report
	 * @return true if the import ran
	 */
	@Override
	protected boolean isValidInput() {
		this.reporter.clear();
		boolean r = this.importFile();
		this.notifyCompletion();
		return r;
	}

	// Show the collected report
	private void notifyCompletion() {
		Messages title = new Messages (stringTable[36]);
		Messages message = new Messages (stringTable[9]);
		AppContext4.getInstance().showReport (title, message, this.reporter.toText());
	}

	/**
	 * Set the summary shown for the current path
	 */
	@Override
	protected void syncState() {
		Path path = this.getPath();
		List<Messages> b = new ArrayList<>();
		if (this.hasExistingFile())
			b.add (new Messages (stringTable[46]));
		else {
			if (!this.isFlagClear())
				b.add (new Messages (stringTable[0], path));
			else if (!ReportWriter.FORMAT_J.accepts(path))
				b.add (new Messages (stringTable[3], path));
			b.add (new Messages (stringTable[33]));
		}
		this.setName(b.stream().map(Messages::toString).collect (Collectors.joining ("\n")));
	}

	// the chosen path names something on disk (twin 002 RecordImporter's pathExists)
	private boolean isFlagClear() {
		Path path = getPath();
		return path != null && path.toFile().exists();
	}

	@Override
	public Stream<PropertyKey3> getKeys() {
		return Stream.of (steps);
	}

	public String getTitle2() {
		return stringTable[21];
	}

	@Override
	protected String getTitleKey() {
		return stringTable[43];
	}

	@Override
	protected String getStorageKey() {
		return stringTable[38];
	}
}
