/*
 * Writes and reads a game save as an archive holding separate entries for session state, stream
 * data, app-wide data, game settings, graphics settings and a directory of persistable files.
 * Saving goes from the dialog to saveToPath, which opens the archive through FileScanner4 and
 * writes each entry in its own try block, then calls writeEntries to fill the persistables
 * directory. Loading mirrors this: loadFromFile passes the chosen path to loadFromPath, which
 * reads the entries in a fixed order and then calls extractArchive to copy matching files into the
 * unpack root. Entry names and log messages come from the strings table built once in the static
 * block.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Handles saving and loading the entire game.
 */
public class SaveLoadManager
{
	/**
	 * Saves the game to a file chosen by the user.
	 * @param context The game session.
	 */
	public static void saveToFile(GameSession context)
	{
		FileSelection selection = FileDialogs.choose(ChooserMode.SAVE_ONE,
			null,
			strings[11],
			List.of(FileType.SAVE.getFilter()),
			null,
			new Messages(strings[3])
		);
		// A cancelled dialog yields null or an empty selection, and either one ends the save with
		// no effect.
		if (selection == null || !selection.hasFiles()) return;
		Path target = selection.getFirstFile().toPath();
		// Saving goes ahead only if the parent directory exists or can be created, and the path is
		// first given the save file type's extension.
		if (target != null && FileHelper.ensureDirectory(target.getParent()))
			saveToPath(context, FileType.SAVE.withExtension(target, false));
	}
	
	/**
	 * Completes saving to the path target.
	 * @param target The selected file.
	 * @param context The game session.
	 */
	public static void saveToPath(GameSession context, Path target)
	{
		final File targetFile = target.toFile();
		// An existing file is deleted first, so the archive opened with CREATE starts empty and
		// holds no entries from an earlier save.
		if (targetFile.exists()) FileHelper.delete(target);
		try (FileScanner4 scanner = new FileScanner4(target, ArchiveOption.AUTO_MOUNT, ArchiveOption.CREATE))
		{
			final Path unpackDir = scanner.getPath();
			// Each entry is written and closed in its own try-with-resources, so a failing writer
			// is logged as a warning and later entries are still written.
			try (DataOutputStream outAppStream = new DataOutputStream(
				scanner.newOutputStream(
					WriteMode.CREATE_OR_TRUNCATE,
					unpackDir.resolve(strings[10])
				)))
			{
				context.write(outAppStream);
			}
			catch (Exception err) {Log.warn(err.toString());}
			
			try (DataOutputStream outPStream = new DataOutputStream(
				scanner.newOutputStream(
					WriteMode.CREATE_OR_TRUNCATE,
					unpackDir.resolve(strings[17])
				)))
			{
				context.writeStream((OutputStream) outPStream);
			}
			catch (Exception err) {Log.warn(err.toString());}
			
			try (DataOutputStream outLevelsStream = new DataOutputStream(
				scanner.newOutputStream(
					WriteMode.CREATE_OR_TRUNCATE,
					unpackDir.resolve(strings[6])
				)))
			{
				AppContext.getInstance().write(outLevelsStream);
			}
			catch (Exception err) {Log.warn(err.toString());}
			
			try (DataOutputStream outGenStream = new DataOutputStream(
				scanner.newOutputStream(
					WriteMode.CREATE_OR_TRUNCATE,
					unpackDir.resolve(strings[8])
				)))
			{
				GameSettings.writeSettings(context.getContext(), outGenStream);
			}
			catch (Exception err) {Log.warn(err.toString());}
			
			try (DataOutputStream outGraphStream = new DataOutputStream(
				scanner.newOutputStream(
					WriteMode.CREATE_OR_TRUNCATE,
					unpackDir.resolve(strings[2])
			)))
			{
				// Closing the PrintWriter flushes its buffered text into the entry before the
				// outer stream is closed.
				try (PrintWriter outGraphWriter = new PrintWriter(outGraphStream))
				{
					GraphicsSettings3.captureFromOptions().writeSettings(outGraphWriter);
				}
			}
			catch (Exception err) {Log.warn(err.toString());}
			
			// copy over other files
			writeEntries(scanner);
		}
		catch (Exception err) {Log.error(err, strings[9]);}
	}
	
	/**
	 * Writes all additional files to the scanner root directory within strings[5].
	 * @param scanner The archive scanner to write to.
	 */
	private static void writeEntries(FileScanner4 scanner)
	{
		try
		{
			// The persistables directory is cleared first so that files of persistables no longer
			// present do not remain; an IOException here skips the whole directory and is logged
			// only at info level.
			final Path root = scanner.keyOf(strings[5]);
			scanner.clearDir(root);
			for (Persistable persistable : AppContext.getInstance().getPersistables())
			{
				// ExtraPersistable instances are left out of the archive.
				if (persistable instanceof ExtraPersistable)
					continue;
				try
				{
					// Each persistable is written under its own file name, and CREATE_OR_TRUNCATE
					// means a later persistable with the same name replaces the earlier entry.
					try (final DataOutputStream outStream = new DataOutputStream(
						scanner.newOutputStream(
							WriteMode.CREATE_OR_TRUNCATE,
							root.resolve(persistable.getFile().getName())
						)))
					{
						persistable.write(outStream);
					}
				}
				catch (Exception err)
				{
					Log.warn(strings[16], persistable.toString(), err.getMessage());
				}
			}
		}
		catch (IOException err) {Log.info(strings[0], err.getMessage());}
	}
	
	/**
	 * Loads the game from a file chosen by the user.
	 * @param context The game session.
	 */
	public static void loadFromFile(GameSession context)
	{
		FileSelection selection = FileDialogs.choose(ChooserMode.OPEN_ONE,
			null,
			null,
			List.of(FileType.SAVE.getFilter()),
			null,
			new Messages(strings[7])
		);
		if (selection == null || !selection.hasFiles()) return;
		Path file = selection.getFirstFile().toPath();
		// A path that names no existing file is ignored without a message.
		if (file == null || !file.toFile().exists()) return;
		loadFromPath(context, file);
	}
	
	/**
	 * Completes loading from target.
	 * @param context The game session.
	 * @param target The selected path.
	 */
	private static void loadFromPath(GameSession context, Path target)
	{
		if (!target.toFile().exists())
			return;
		try (FileScanner4 scanner = new FileScanner4(target, ArchiveOption.READONLY, ArchiveOption.AUTO_MOUNT))
		{
			final Path unpackDir = scanner.getPath();
			// Entries are read in a fixed order: session state, then stream data followed by
			// finishLoad, then levels through the loader, then game settings, then graphics; a
			// missing or unreadable entry is logged and the next one is still tried.
			try (InputStream inAppStream = scanner.openStream(unpackDir.resolve(strings[15])))
			{
				context.readFrom(inAppStream, null);
			}
			catch (Exception err) {Log.warn(err.toString());}
			
			try (InputStream inPStream = scanner.openStream(unpackDir.resolve(strings[4])))
			{
				context.readStream(inPStream, null, 0);
				// finishLoad runs only if readStream returned without throwing.
				context.finishLoad();
			}
			catch (Exception err) {Log.warn(err.toString());}
			
			try (InputStream inLevelsStream = scanner.openStream(unpackDir.resolve(strings[1])))
			{
				context.getLoader().load(inLevelsStream, target.toString());
			}
			catch (Exception err) {Log.warn(err.toString());}
			
			try (InputStream inGenStream = scanner.openStream(unpackDir.resolve(strings[12])))
			{
				GameSettings dj = new GameSettings(context.getContext());
				dj.loadSettings(context.getContext(), inGenStream);
				// The loaded settings are posted to the context and then saved to the settings
				// file, so they persist beyond this session.
				context.getContext().post(ActionKey.LOAD_GRAPHICAL_SETTINGS, dj);
				GameSettings.saveSettingsToFile(context.getContext());
			}
			catch (Exception err) {Log.warn(err.toString());}
			
			try (InputStream inGraphStream = scanner.openStream(unpackDir.resolve(strings[13])))
			{
				GraphicsSettings3.loadStream(inGraphStream, false);
				// The stream is loaded into the options first, and those options are then captured
				// and applied through the settings panel.
				SettingsPanel.applySettings(context, GraphicsSettings3.captureFromOptions());
			}
			catch (Exception err) {Log.warn(err.toString());}
		}
		catch (Exception err) {Log.error(err, strings[14]);}
		// Extraction runs after the scanner is closed and even if reading the entries failed, and
		// it opens the save as an ordinary zip.
		extractArchive(target);
	}
	
	/**
	 * Extracts matching files inside a save archive into the unpack directory.
	 * @param target The selected path.
	 */
	private static void extractArchive(Path target)
	{
		try (ZipFile zip = new ZipFile(target.toFile()))
		{
			zip.stream()
				.filter(entry -> !entry.isDirectory() && entry.getName().endsWith(Persistable.TYPE.getExtension()))
				.forEach((entry) ->
			{
				try
				{
					Path unpackRoot = AppContext.getInstance().getUnpackRoot().normalize();
					// Both paths are normalized so that ".." segments are resolved before the
					// containment check below.
					Path extractTo = unpackRoot.resolve(entry.getName()).normalize();
					// entries must not escape the unpack directory
					if (!extractTo.startsWith(unpackRoot))
						return;
					// Missing parent directories are created, and a file already at the target is
					// replaced.
					if (!extractTo.getParent().toFile().exists())
						Files.createDirectories(extractTo.getParent());
					try (InputStream inputStream = zip.getInputStream(entry))
					{
						Files.copy(inputStream, extractTo, StandardCopyOption.REPLACE_EXISTING);
					}
				}
				catch (IOException err) {Log.warn(err.toString());}
			});
		}
		catch (IOException err) {Log.info(err.toString());}
	}
	
	/**
	 * Holds the entry names and log messages used by this class, filled once by the static block.
	 */
	private static final String[] strings;
	
	static
	{
		//<editor-fold desc="strings">
		String[] strs = new String[18];
		// Each block is a run of chunks, and a chunk's length comes from the character before it.
		// Each character is XORed with the block key and a seven-step pattern indexed by position,
		// and the result is interned into the next slot. When the first block runs out, the loop
		// restarts on the second block with its own starting length and key, then stops.
		int n = 0;
		// two encoded blocks, each a run of chunks prefixed by their length
		String encoded = "";
		int length = ""
			.length();
		char chunkLength = '6';
		// pos starts at -1 because it is incremented at the top of each pass, which also steps
		// past the length character before each later chunk.
		int pos = -1;
		int key = 68;
		boolean secondBlock = false;
		while (true)
		{
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do
			{
				// The mask at index i is key XOR pattern[i % 7]; in the first block, index 0 gives
				// 68 ^ 41 = 109 and index 7 uses the same mask again.
				chars[i] ^= key ^ (i % 7 == 0 ? 41 : i % 7 == 1 ? 36 : i % 7 == 2 ? 103 : i % 7 == 3 ? 66 : i % 7 == 4 ? 43 : i % 7 == 5 ? 70 : 4);
				i++;
			}
			while (i < chars.length);
			strs[n++] = new String(chars).intern();
			// If characters remain, the character right after the chunk becomes the next chunk's
			// length.
			if ((pos += chunkLength) < length)
			{
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			encoded = "";
			length = ""
				.length();
			chunkLength = '5';
			pos = -1;
			key = 74;
			secondBlock = true;
		}
		strings = strs;
		//</editor-fold>
	}
}
