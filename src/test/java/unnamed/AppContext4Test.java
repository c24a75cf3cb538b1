package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AppContext4Test {

	@Test
	void executeHandsTheRigToTheRemoteHandlerAndStartsOnTheMadePane() {
		Path folder = Paths.get(System.getProperty("java.io.tmpdir"));
		// This rig is named "site" and its path is the temp folder.
		CameraRig rig = new CameraRig() {
			public String getName() {
				return "site";
			}

			public Path getPath() {
				return folder;
			}
		};
		// A one-slot array lets the anonymous subclass hand back the document that createPane
		// receives.
		DocumentInfo[] made = new DocumentInfo[1];
		AppContext4 console = new AppContext4() {
			@Override
			public boolean isSupported() {
				return true;
			}

			@Override
			protected Pane createPane(AppContext context, String name, DocumentInfo document) {
				made[0] = document;
				return new Pane() {
				};
			}
		};
		// execute with a null first argument and no options must still succeed.
		assertEquals(ExitCode.SUCCESS, console.execute(null, rig, Map.of()));
		// The document's path is the rig's folder made absolute and normalized.
		assertEquals(folder.toAbsolutePath().normalize(), made[0].getPath());
		assertSame(rig, console.getRemoteHandler().getCameraRig());
		assertTrue(console.isStarted());
	}

	@Test
	void confirmAsksTheUser() {
		Messages[] asked = new Messages[1];
		// askYesNo is stubbed to record the message and answer yes, so confirm must pass the
		// message through and return the answer.
		App console = new AppContext4() {
			@Override
			public boolean askYesNo(Messages title, Messages message, MessageLevel level) {
				asked[0] = message;
				return true;
			}
		};
		Messages question = new Messages("start in safe mode?");
		assertTrue(console.confirm(new Messages("title"), question, MessageLevel.QUESTION));
		assertEquals(question, asked[0]);
	}
}
