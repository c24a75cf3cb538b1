/*
 * Lets only one running instance host a viewer remote over RMI on fixed port 63987 and lets later
 * instances find it. connectOrHost first looks for a listed binding in a registry on that port. If
 * one is found, it links to that viewer and returns true. If not, it creates the registry, exports
 * and binds itself, links to itself and returns false. call forwards to the linked viewer when
 * that is another object, otherwise it hands the arguments to the call handler. unbindRegistry
 * acts only on the hosting instance.
 */
package unnamed;

import com.mysurvey.rv3d.main.launch.MySurveyViewerRemote;

import java.net.BindException;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.swing.JOptionPane;

public class RemoteViewerServer implements MySurveyViewerRemote  {

	
	
	/**
	 * Chain: if linked to another viewer, forward; otherwise use the local handler. With no
	 * handler the result is false.
	 */
	@Override
	public boolean call(Map<String, String> args) throws RemoteException {
		
		// Forward to the running instance unless this one is the host
		if(linkedViewer != null)
			if(linkedViewer != this)
				return linkedViewer.call(args);

		
		if(callHandler != null) {
			Log.logger.info(STRINGS[12]);
			return this.callHandler.handleCall(args);
		}

		return false;
	}

	/**
	 * Set by link when a viewer is found, or to this when hosting; being linked to itself is what
	 * marks the host.
	 */
	private     MySurveyViewerRemote   linkedViewer;
	/**
	 * Set with setCallHandler. It also supplies the main frame used as the parent of the
	 * port-in-use dialog.
	 */
	private     AppContext5      callHandler;
	/**
	 * Assigned inside the static block from entry 4, once the table is complete.
	 */
	private final static String bindingName;
	/**
	 * Used both for the registry and for exporting this object.
	 */
	private final static int registryPort = 63987;
	private static final String[] STRINGS;

	// Decodes the packed string table
	static {
		// Fifteen entries, decoded the same way as elsewhere: the first source uses key 50 and
		// first length 18, the second uses key 72 and first length 22.
		String[] decoded = new String[15];
		int index = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0012';
		int position = -1;
		decode: while (true) {
			int key = 50;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int previousStage = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = chunkKey;
						limit = limitCopy;
						if (limitCopy <= charIndex) {
							String value = new String(buffer).intern();
							int limitAtEnd = limit;
							switch (currentStage) {
								case 0:
									decoded[index++] = value;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										break;
									}
									STRINGS = decoded;
									// Set only on this exit path, right after STRINGS is
									// published, so it always refers to a filled table.
									bindingName = RemoteViewerServer.STRINGS[4];
									break decode;
								default:
									decoded[index++] = value;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										continue decode;
									}
									packed = "";
									packedLength = ""
											.length();
									chunkLength = '\u0016';
									position = -1;
									break;
							}
							key = 72;
							position++;
							chunk = packed.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char[] output = target;
						int outputIndex = targetIndex;
						int outputKey = xorKey;
						char original = target[targetIndex];
						int mask;
						// For example, position 3 gives mask 72, and with key 50 the char is XORed
						// with 50 ^ 72 = 122.
						switch (charIndex % 7) {
							case 0:
								mask = 58;
								break;
							case 1:
								mask = 81;
								break;
							case 2:
								mask = 92;
								break;
							case 3:
								mask = 72;
								break;
							case 4:
								mask = 2;
								break;
							case 5:
								mask = 78;
								break;
							default:
								mask = 56;
								break;
						}
						output[outputIndex] = (char) (original ^ (outputKey ^ mask));
						charIndex++;
						if (chunkKey != 0) {
							pending = 1;
							break;
						}
						xorKey = chunkKey;
						target = buffer;
						targetIndex = chunkKey;
					}
				}
			}
		}
	}

	public RemoteViewerServer() {
		
	}

	public void setCallHandler(AppContext5 callHandler) {
		this.callHandler = callHandler;

	}

	@Override
	public boolean link(MySurveyViewerRemote path) throws RemoteException {
		linkedViewer = path;
		return true;
	}

	public boolean connectOrHost() {
		boolean objectExists = false;
		Registry registry;

		try {
			// Try to get the existing registry
			registry = LocateRegistry.getRegistry(STRINGS[11], registryPort);
			System.out.println(STRINGS[13]);

			// Check if the viewer binding is present in the registry
			if (registry != null) {
				String[] bindings = new String[] {};
				System.out.println(STRINGS[6]);
				try {
					// If listing fails, bindings stays empty, which is treated as no existing
					// viewer and leads to hosting.
					bindings = registry.list();
				} catch (RemoteException r) {
					// do nothing;
				}
				for (String bindingName : bindings) {
					if (bindingName.equals(STRINGS[0])) {
						objectExists = true;
						break;
					}
				}

			}
			if (objectExists) {
				
				// If the name is no longer bound, the NotBoundException handler logs it and the
				// method returns false.
				MySurveyViewerRemote existingRemoteViewer = (MySurveyViewerRemote) registry
						.lookup(RemoteViewerServer.bindingName);
				if (existingRemoteViewer != null) {
					System.out.println(STRINGS[3] + existingRemoteViewer);
					link(existingRemoteViewer);
				}

				// Returns true whenever the name was listed, telling the caller that another
				// instance already hosts.
				return true;
			} else {
				
				// Host the registry and export this instance
				Registry localRegistry = LocateRegistry.createRegistry(registryPort);
				MySurveyViewerRemote remoteServerStub = (MySurveyViewerRemote) UnicastRemoteObject.exportObject(this,
						registryPort);
				
				localRegistry.bind(RemoteViewerServer.bindingName, remoteServerStub);
				linkedViewer = this;			
				return false;

			}
		} catch (AccessException  ae) {
			System.err.println(STRINGS[14]);
			System.err.println(Log.getStackTrace(ae));
		} catch (ExportException e) {
			// A BindException cause means the port is already in use. A dialog is shown, with no
			// parent when no handler is set, and the process exits with status 1.
			if (e.getCause() instanceof BindException) {
				System.err.println(STRINGS[7] + e.getMessage());
				
				AlwaysOnTopFrame mf = callHandler == null ? null : callHandler.getMainFrame();
				JOptionPane.showMessageDialog(mf, STRINGS[2]);
				System.exit(1);
			} else {
				System.err.println(STRINGS[1] + e.getMessage());
				System.err.println(Log.getStackTrace(e));
			}

		} catch (RemoteException re) {
			System.err.println(STRINGS[8] + re.getMessage());
			System.err.println(Log.getStackTrace(re));

		} catch (NotBoundException nb) {
			System.err.println(STRINGS[5]);
			System.err.println(Log.getStackTrace(nb));
		} catch (Exception e) {
			System.err.println(STRINGS[9]);
			System.err.println(Log.getStackTrace(e));
		}
		// All other failures are only logged and give false, the same result as successful
		// hosting.
		return false;

	}

	public void unbindRegistry() {
		
		// Instances that are not hosting, including ones never linked, return without touching the
		// registry.
		if(this.linkedViewer != this)
			return;
		try {
			Registry localRegistry = LocateRegistry.getRegistry(STRINGS[10], RemoteViewerServer.registryPort);
		
			// Entry 4 is the same string as bindingName.
			localRegistry.unbind(STRINGS[4]);
		
		} catch(RemoteException | NotBoundException e) {
			// Failures to reach the registry or to unbind are logged at debug level only.
			Log.logger.debug(Log.getStackTrace(e));
		}
		
	}
}
