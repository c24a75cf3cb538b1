/*
 * Exports an item's document to a file on a background task while a shared modal progress dialog
 * shows progress, then records the outcome. exportDocument works out the directory and name, and
 * runExport checks the target. runExport links validation items through applyValidation and
 * applyResult, starts the writer and waits for its result. On success it updates the matching item
 * and metadata and posts a GROUP_SHARED event. Failures come back as a Result carrying logged
 * errors rather than as exceptions.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;

public class ExportRunner {

	/**
	 * Built on the first call with that call's parent window and reused afterwards; later calls
	 * only change its message.
	 */
	private static ProgressDialog progressDialog;

	private static final String[] strings;

	static {
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 22;
		int index = -1;
		int key = 123;
		boolean lastBlock = false;
		while (true) {
			index++;
			char[] cs = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 127;
						break;
					case 1:
						mask = 62;
						break;
					case 2:
						mask = 111;
						break;
					case 3:
						mask = 120;
						break;
					case 4:
						mask = 15;
						break;
					case 5:
						mask = 54;
						break;
					default:
						mask = 101;
						break;
				}
				cs[pos] = (char) (cs[pos] ^ (key ^ mask));
				pos++;
			} while (pos < cs.length);
			decoded[count++] = new String(cs).intern();
			// each further chunk is prefixed by its length
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// the second block is decoded with another key
			lastBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = 22;
			index = -1;
			key = 65;
		}
		strings = decoded;
	}

	private ExportRunner() {
	}

	/**
	 * Exports the item's document into the directory and under the file name stored on the item, or into the
	 * configured default directory if the item has none.
	 *
	 * @param parent the parent window
	 * @param item the item that corresponds to the document to be exported
	 * @param config supplies the default directory and file extension
	 * @return the result of the export
	 */
	@NotNull
	public static Result exportDocument(Window parent, Item4 item, AppContext2 config, EventBus eventBus) {
		// These defaults apply when the item has no export path; the extension always comes from
		// the configuration.
		var dir = config.getExportDirectory();
		var ext = config.getExportExtension();
		String name;
		var p = item.getValue(Keys.EXPORT_PATH);

		// if the item has no export path, use the default directory and an empty file name
		if (CollectionUtil.isEmpty(p)) {
			name = "";
		} else {
			// For example, the export path /out/report.xml gives the directory /out and the name
			// report, so the old extension is dropped and ext supplies the new one.
			dir = Paths.get(p).getParent();
			name = FilenameUtils.getBaseName(p);
		}

		// No document is passed, so runExport skips the validation linking and the suffix check;
		// that is why a null suffix is allowed here.
		return runExport(parent, item, config, name, dir, ext, "", "", null, false, null);
	}

	@NotNull
	public static Result runExport(@Nullable Window parent, Item4 item, AppContext2 context,
		String name, Path dir, String ext, String project, String notes, @Nullable Document2 doc, boolean allowReplace, String suffix) {

		// Whether this is null decides if a successful export returns early or also gets the error
		// line added at the end.
		Checks[] timer = FileTable.getLockPool();
		AppContext4 ctx = item.getContext();
		DocumentBinding session = item.getBinding();

		// resolve the target file
		Path pathToExport = dir.resolve(Defaults.fileNameSanitizer.sanitize(name.trim(), false));
		File fileToExport = pathToExport.toFile();

		// stop if the target file cannot be used
		if (!FileUtils2.isWritable(fileToExport)) {
			var result = new Result();
			result.getLog().addError(strings[17] + fileToExport);
			return result;
		}

		long lastmod = session.getItem().getModifiedDate().getTime();

		// start timing and log the export
		long timeStart = Log.now();
		Log.logger.info(strings[4] + item.getName() + strings[8] + name + strings[5] + dir + "");

		// set up export progress dialog, created once and reused
		var msg = strings[0] + name + strings[2] + dir + strings[15];
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(parent, Dialog.ModalityType.APPLICATION_MODAL, msg, true, true, "");
		}
		progressDialog.setMessage(msg);
		// The writer reports progress in percent; 50 becomes 0.5 on the dialog, and the message
		// replaces the detail text.
		BiConsumer<Float, String> handleProgress = (progressPercent, message) -> {
			progressDialog.setProgress(progressPercent / 100f);
			progressDialog.setDetail(message);
		};

		// run the export in the background
		CompletableFuture<Result> worker;
		try {
			// This runs before the writer starts, so links to validation items are made even if
			// the export later fails.
			applyValidation(item, name, doc, allowReplace, ctx, session);

			// unpack into a temporary directory
			var unpackedDir = Files.createTempDirectory(strings[11]).toFile();
			var bus = EventBus.getInstance();
			worker = ModelFileWriter.export(fileToExport, name, unpackedDir, session,
									ext, lastmod, context, bus.getCurrentUser(),
									bus.getCurrentGroup(), project, notes, handleProgress, suffix);
		} catch (IOException e) {
			var fail = new Result();
			fail.getLog().addError(strings[14]);
			worker = CompletableFuture.completedFuture(fail);
		}

		// The dialog is shown only while the writer is still running, and the completion callback
		// hides it whether the export succeeded or failed.
		if (!worker.isDone()) {
			worker.whenComplete((value, failure) -> progressDialog.hide());
			progressDialog.show();
		}

		// get the status of the export
		Result resultStatus;

		try {
			// This blocks until the writer finishes; an interrupt restores the thread's flag, and
			// either failure becomes an ERROR result.
			resultStatus = worker.get();
		} catch (InterruptedException interruptedException) {
			Thread.currentThread().interrupt();
			resultStatus = new Result();
			resultStatus.setStatus(ResultCode.ERROR);
			resultStatus.getLog().addError(strings[12]);
		} catch (ExecutionException executionException) {
			resultStatus = new Result();
			resultStatus.setStatus(ResultCode.ERROR);
			resultStatus.getLog().addException(executionException);
		}

		// if success, update metadata and associate the new data file with document
		if (resultStatus.getStatus() == ResultCode.FILEOK) {
			resultStatus.getLog().addInfo(Log.elapsed(strings[3] + name + "", timeStart));

			if (doc != null) {
				File modelFile = resultStatus.getFile();

				Path fileExported = modelFile.toPath();
				Status2 status = doc.getValidationStatus();

				var spModel = doc.getConfig() != null ? doc.getConfig().getModel() : null;
				// With a validation status the item is looked up in the ValidationProcess group,
				// otherwise in Subscriptions; if nothing matches the exported path, the exported
				// item itself gets the result.
				ItemKind2 elementType = status == null ? ItemKind2.Subscriptions
														 : ItemKind2.ValidationProcess;
				Item4 spValidation = spModel != null ? spModel.getGroup(elementType) : null;
				Item4 spItem = Item4.resolve(spValidation, fileExported);
				if (spItem == null) spItem = item;

				// suffix is dereferenced only on this path, where doc is non-null; a suffix
				// containing the marker text records NONE instead of OK.
				var validationResult = suffix.contains(strings[6])
									   ? ResultCode.NONE : ResultCode.OK;
				spItem.setExportResult(validationResult, fileExported.toString(),
							ext, notes, project);

				if (timer == null) {
					Log.logger.warn(strings[18]);
				}
			} else {
				Log.logger.warn(strings[18]);
			}

			if (NodeFactory.requiresMetadata(item)) {
				ItemWrapper metadata = doc.getMetadata();

				metadata.origin = strings[13];
				metadata.setDescriptor(item.getDescriptor());
				metadata.setItem(item);
				metadata.itemId = (int) item.getId();
				metadata.dirty = false;
				metadata.locked = false;

				if (resultStatus != null) {
					metadata.summary = resultStatus.getSummary();
					metadata.statistics = resultStatus.getStatistics();
					metadata.details = resultStatus.getDetails();
				}
			}

			Settings2 settings = new Settings2();
			settings.put(strings[1], item);
			settings.put(strings[10], fileToExport);

			EventBus.getInstance().post(ViewEvent.GROUP_SHARED, settings);
			if (timer != null) {
				return resultStatus;
			}
		}
		// Reached on any non-FILEOK status, and also after success when there is no lock pool; the
		// error line carries the name and the result.
		Reporter r = resultStatus.getLog();
		r.addError(strings[16] + name + strings[9] + resultStatus);
		r.flush();
		return resultStatus;
	}

	protected static void applyValidation(Item4 item, String outfileName, @Nullable Document2 doc,
		boolean allowReplace, Config2 ctx, DocumentBinding b) {

		if (doc == null) return;

		if (doc.getValidationStatus() == null && !allowReplace) {
			return;

		} else {
			var docStatus = doc.getValidationStatus();
			var vModel = doc.getConfig() != null ? doc.getConfig().getModel() : null;
			ItemKind2 elementType = docStatus == null ? ItemKind2.Subscriptions : ItemKind2.ValidationProcess;
			var spValidation = vModel != null ? vModel.getGroup(elementType) : null;
			var vi = Item4.resolve(spValidation, doc.getPath());
			applyResult(item, outfileName, doc, ctx, b, vi);
		}
	}

	protected static void applyResult(Item4 item, String outfileName, Document2 doc, Config2 ctx, DocumentBinding docSession,
		Item4 vi) {

		Checks[] timer = FileTable.getLockPool();
		final ItemKind2 vp = ItemKind2.ValidationProcess;

		// There is nothing to link if no item matched the document path, or if the matched item's
		// descriptor is the validation process kind itself.
		if (vi == null
			|| vi.getDescriptor().getId() == vp.getId()) {
			return;
		}

		ItemStore p = docSession.getSession();
		Item4 docReport = ctx.getModel().getGroup(vp);

		var validationVector = vi.getName();
		var sourceFile = outfileName;

		// an item named differently from the output file gets a new binding under the output file name
		if (!validationVector.equals(sourceFile)) {
			// The new binding sits under the report group's id, or under 0 when the model has no
			// such group, and it carries the document's reference plus the source item's
			// attributes.
			var b = p.createBinding(outfileName, 0,
					docReport != null ? docReport.getId() : 0, null);

			Item4 vitem = b.getItem();
			vitem.setProperty(strings[7], (Object) doc.getReference(), true);

			vitem.getAttributes().copyFrom(item.getAttributes());

			p.link(item.getBinding(), b, true);
			// With a lock pool the new binding replaces the direct link; without one, the matched
			// item is also linked to the report group below.
			if (timer != null) {
				return;
			}
		}
		p.link(vi.getBinding(), docReport.getBinding(), true);
	}

}
