/*
 * Exports an audio content item to a file in a directory while a shared progress dialog is shown,
 * then records the outcome. exportFile picks the directory and base name and hands off to
 * runExport. runExport checks that the target file exists, reconciles projects through
 * refreshTarget and applyUpdate, submits the asynchronous job to ExportOperations and blocks until
 * it finishes. On success it links the written file back to the matching content, fills the
 * options' document when the root is eligible, and triggers a shared group action. In the other
 * paths a summary message is added to the report, which is then flushed.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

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

public class FileExporter {
   private FileExporter() {
   }

   /**
    * Starts from the context's directory and name. A non-blank EXPORT_PATH on the root overrides
    * the directory with that path's parent and supplies its base name without extension, so
    * /out/mix.wav gives dir /out and base name mix. The base name becomes runExport's name, and
    * the context name is passed as its comment, with no options, no split and no operation.
    */
   @ParamMemberTarget
   public static ExportResult exportFile(Window win, AudioContent root, AppContext context, AppContext4 setts) {
      Path dir = context.getDirectory();
      String name = context.getName();
      String path = root.getProperty(PropertyKey.EXPORT_PATH);
      String baseName = "";
      if (!CollectionUtils.isBlank(path)) {
         Path p = Paths.get(path);
         dir = p.getParent();
         baseName = FilenameUtils.getBaseName(path);
      }

      return runExport(win, root, context, baseName, dir, name, "", "", null, false, null);
   }

   /**
    * Returns at once with a message-only result when the trimmed, sanitized name does not resolve
    * to an existing file in dir. Otherwise the caller stays blocked until the export job has
    * finished.
    */
   @ParamMemberTarget
   public static ExportResult runExport(@ParamMemberTargetAlt Window win, AudioContent root, AppContext context, String name, Path dir, String comment, String description, String notes, @ParamMemberTargetAlt ExportOptions opts, boolean split, String operation) {
      int[] guard = ItemTablePanel.getGuard();
      BundleBase bundleId = root.getBundle();
      ContentProject proj = root.getProject();
      File archiveFile = dir.resolve(Defaults.fileNameSanitizer.sanitize(name.trim(), false)).toFile();
      if (!FileUtils2.exists(archiveFile)) {
         ExportResult result = new ExportResult();
         result.getReport().addMessage(strings[11] + archiveFile);
         return result;
      } else {
         // The modification time is read before refreshTarget can change the project and is handed
         // to the job; startTime feeds the elapsed-time message.
         long initialModified = proj.getContent().getModificationDate().getTime();
         long startTime = Log.currentTime();
         Log.logger.info(strings[9] + root.getTitle() + strings[17] + name + strings[12] + dir + "");
         String dialogTitle = strings[0] + name + strings[13] + dir + strings[2];
         // The dialog is created once and kept in a static field, so later calls only retitle it,
         // and its owner stays the window from the first call.
         if (progressDialog == null) {
            progressDialog = new Environment(win, Dialog.ModalityType.APPLICATION_MODAL, dialogTitle, true, true, "");
         }

         progressDialog.setTitle(dialogTitle);
         // The job reports a percentage but the dialog takes a fraction, so 50 becomes 0.5.
         BiConsumer<Float, String> progress = (prog, text) -> {
            progressDialog.setProgress(prog / 100.0F);
            progressDialog.setStatus(text);
         };
         CompletableFuture job = null;

         try {
            // An IOException anywhere in this block replaces the job with an already-completed
            // result that carries a message.
            refreshTarget(root, name, opts, split, bundleId, proj);
            File tempDir = Files.createTempDirectory(strings[16]).toFile();
            AppContext3 appSettings = AppContext3.getInstance();
            long maxSize = appSettings.getUploadLimit();
            int maxRetries = appSettings.getUploadRetries();
            job = ExportOperations.submit(archiveFile, name, tempDir, proj, comment, initialModified, context, maxSize, maxRetries, description, notes, progress, operation);
         } catch (IOException e) {
            ExportResult result = new ExportResult();
            result.getReport().addMessage(strings[3]);
            job = CompletableFuture.completedFuture(result);
         }

         // A completed job skips the dialog. The hide callback is registered before show so that
         // completion closes the dialog; if the job finishes in between, whenComplete runs the
         // callback at once.
         if (!job.isDone()) {
            job.whenComplete((value, failure) -> progressDialog.hide());
            progressDialog.show();
         }

         ExportResult result;
         try {
            // get waits for the job. An interruption restores the thread's interrupt flag, and a
            // failed job becomes an ERROR result holding the cause.
            result = (ExportResult)job.get();
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            result = new ExportResult();
            result.setType(ItemActionType.ERROR);
            result.getReport().addMessage(strings[18]);
         } catch (ExecutionException e) {
            result = new ExportResult();
            result.setType(ItemActionType.ERROR);
            result.getReport().addCause(e);
         }

         // Only FILEOK results get the elapsed-time message and the follow-up work below.
         if (result.getType() == ItemActionType.FILEOK) {
            DispatchEvent report = result.getReport();
            report.setMessage(Log.withElapsed(strings[5] + name + "", startTime));
            if (opts == null) {
               Log.logger.warn(strings[10]);
            } else {
               Path path = result.getFile().toPath();
               EntryStatus status = opts.getStatus();
               CellHolder appSettings = opts.getCommand() != null ? opts.getCommand().getContentStore() : null;
               // Without a status the lookup uses the Subscriptions store, otherwise the
               // ValidationProcess store. If nothing there matches the written file's path, the
               // root is updated instead.
               ChangeOrigin origin = status == null ? ChangeOrigin.Subscriptions : ChangeOrigin.ValidationProcess;
               AudioContent state = appSettings != null ? appSettings.findContent(origin) : null;
               AudioContent cloudHit = AudioContent.locate(state, path);
               if (cloudHit == null) {
                  cloudHit = root;
               }

               // Operations containing strings[7] are applied with NONE, all others with OK.
               ItemActionType opCode = operation.contains(strings[7]) ? ItemActionType.NONE : ItemActionType.OK;
               cloudHit.apply(opCode, path.toString(), comment, notes, description);
               if (guard != null) {
                  Log.logger.warn(strings[10]);
               }
            }

            // For eligible roots the options' document is filled from the root: the root's
            // duration, cast to int, as the count, unlocked and not hidden, plus the result's
            // three values.
            if (AppSettings2.isEligible(root)) {
               Document3 used = opts.getDocument();
               used.kind = strings[1];
               used.setRoot(root.getRoot());
               used.attach(root);
               used.count = (int)root.getDuration();
               used.setLocked(false);
               used.hidden = false;
               if (result != null) {
                  used.first = result.getFirstValue();
                  used.second = result.getSecondValue();
                  used.third = result.getThirdValue();
               }
            }

            // The root and the archive file are passed by key to the shared group action.
            PropertyMap extra = new PropertyMap();
            extra.put(strings[14], root);
            extra.put(strings[15], archiveFile);
            AppContext3.getInstance().execute(ActionKey.GROUP_SHARED, extra);
            // With no guard the success path returns here. With a guard it falls through, so the
            // report also gets the summary message and is flushed, as it is for every non-FILEOK
            // result.
            if (guard == null) {
               return result;
            }
         }

         DispatchEvent r = result.getReport();
         r.addMessage(strings[4] + name + strings[6] + result);
         r.flush();
         return result;
      }
   }

   /**
    * Does nothing without options, or when the options have no status and split is false.
    * Otherwise it locates the content at the options' path, in the store chosen as in runExport,
    * and passes that content to applyUpdate even when it is null.
    */
   protected static void refreshTarget(AudioContent root, String packageName, @ParamMemberTargetAlt ExportOptions opts, boolean split, ActionCommand contentType, ContentProject proj) {
      if (opts != null) {
         if (opts.getStatus() != null || split) {
            EntryStatus eligibility = opts.getStatus();
            CellHolder appSettings = opts.getCommand() != null ? opts.getCommand().getContentStore() : null;
            ChangeOrigin origin = eligibility == null ? ChangeOrigin.Subscriptions : ChangeOrigin.ValidationProcess;
            AudioContent part = appSettings != null ? appSettings.findContent(origin) : null;
            AudioContent found = AudioContent.locate(part, opts.getPath());
            applyUpdate(root, packageName, opts, contentType, proj, found);
         }
      }
   }

   /**
    * Acts only on found content whose root did not originate from ValidationProcess. If found's
    * title differs from name, a new project called name is created with the current
    * ValidationProcess content's duration (0 when there is none), given the payload and the root's
    * properties, and dispatched from root's project. For example, found titled A with name B
    * yields a new project B. When the titles match, or a guard is set, found's project is
    * dispatched to the current one.
    */
   protected static void applyUpdate(AudioContent root, String name, ExportOptions opts, ActionCommand contentType, ContentProject proj, AudioContent found) {
      int[] guard = ItemTablePanel.getGuard();
      ChangeOrigin origin = ChangeOrigin.ValidationProcess;
      if (found != null) {
         if (found.getRoot().getOriginId() != origin.getId()) {
            EventDispatcher bundle = proj.getEvents();
            AudioContent current = contentType.getContentStore().findContent(origin);
            if (!found.getTitle().equals(name)) {
               long estimatedDuration = current != null ? current.getDuration() : 0L;
               ContentProject fresh = bundle.createProject(name, 0, estimatedDuration, null);
               AudioContent freshRoot = fresh.getContent();
               freshRoot.setProperty(strings[8], (Object) opts.getPayload(), true);
               freshRoot.getProperties().putAll(root.getProperties());
               bundle.dispatch(root.getProject(), fresh, true);
               if (guard == null) {
                  return;
               }
            }

            bundle.dispatch(found.getProject(), current.getProject(), true);
         }
      }
   }

   /**
    * Created by runExport on first use and reused for every later export.
    */
   private static Environment progressDialog;
   private static final String[] strings;

   // Decodes the string table from its two encoded blocks.
   static {
      String[] decoded = new String[19];
      int count = 0;
      String data = "";
      int length = data.length();
      char partLength = 22;
      int key = 41;
      int pos = -1;
      boolean second = false;

      // Each pass takes partLength characters after pos and XORs each one with the key combined
      // with a mask that cycles through seven values by index. The interned result goes into the
      // next slot.
      while(true) {
         ++pos;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 'g';
               break;
            case 1:
               mask = 1;
               break;
            case 2:
               mask = 'l';
               break;
            case 3:
               mask = 'E';
               break;
            case 4:
               mask = 'q';
               break;
            case 5:
               mask = 'Z';
               break;
            default:
               mask = 'P';
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         // The character after a segment holds the next segment's length, and the ++pos at the top
         // of the loop steps past it.
         pos += partLength;
         if (pos < length) {
            partLength = data.charAt(pos);
            continue;
         }

         // When the first block runs out, the loop restarts on the second block with its own
         // starting length and key, and it stops after that one.
         if (second) {
            break;
         }

         second = true;
         data = "";
         length = data.length();
         partLength = 11;
         key = 10;
         pos = -1;
      }

      strings = decoded;
      progressDialog = null;
   }
}
