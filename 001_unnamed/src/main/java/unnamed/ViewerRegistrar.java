/*
 * Keeps one running viewer per machine through Java RMI on a loopback-only registry at a fixed
 * port. registerOrConnect either finds an existing binding and links this object to that remote
 * instance, or creates the registry, exports itself, binds under bindingName and becomes its own
 * peer. call then forwards command maps to the peer, or handles them locally through the
 * FrameModel given to setHandler. unregister unbinds only when this instance owns the registry
 * entry.
 */
package unnamed;

import com.mysurvey.rv3d.main.launch.MySurveyViewerRemote;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.swing.JOptionPane;

public class ViewerRegistrar implements MySurveyViewerRemote
{
	private static final int port = 63987;
	private static final String bindingName;
	
	/**
	 * Accepts connections on the loopback address only; a backlog of 0 makes ServerSocket use its
	 * default queue length.
	 */
	private static final RMIServerSocketFactory loopbackSocketFactory = new RMIServerSocketFactory()
	{
		@Override
		public ServerSocket createServerSocket(int p) throws IOException
		{
			return new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
		}
	};
	
	/**
	 * Null before registration, this when this instance owns the binding, otherwise the stub that
	 * call forwards to.
	 */
	private MySurveyViewerRemote peer;
	private FrameModel handler;
	
	@Override
	public boolean call(Map<String, String> commands) throws RemoteException
	{
		// Handled here when nothing is linked or this instance is the registered one; without a
		// handler the call reports false.
		if (peer == null || peer == this)
		{
			if (handler != null)
			{
				Log.logger.info(strings[6]);
				
				return handler.handleCall(commands);
			}
			
			return false;
		}
		
		// Forwards over RMI, so a RemoteException from the other instance reaches the caller.
		return peer.call(commands);
	}
	
	public void setHandler(FrameModel handler)
	{
		this.handler = handler;
	}
	
	@Override
	public boolean link(MySurveyViewerRemote peer) throws RemoteException
	{
		this.peer = peer;
		
		return true;
	}
	
	/**
	 * @return true if connection established to existing instance
	 */
	public boolean registerOrConnect()
	{
		try
		{
			Registry registry = LocateRegistry.getRegistry(strings[0], port);

			System.out.println(strings[3]);
			
			boolean registered = false;
			
			if (registry != null)
			{
				String[] entries = new String[0];
				
				System.out.println(strings[4]);
				
				try
				{
					// getRegistry only builds a stub without connecting, so list is the first real
					// contact; if it fails, entries stays empty and the else branch creates a new
					// registry.
					entries = registry.list();
				}
				catch (RemoteException ignored)
				{
				}
				
				for (String value : entries)
				{
					if (value.equals(strings[5]))
					{
						registered = true;
						
						break;
					}
				}
			}
			
			if (registered)
			{
				// A NotBoundException here, if the entry disappears between list and lookup, is
				// caught below.
				MySurveyViewerRemote remote = (MySurveyViewerRemote) registry.lookup(bindingName);

				if (remote != null)
				{
					System.out.println(strings[12] + remote);
					
					link(remote);
				}
				
				return true;
			}
			else
			{
				// The registry and this object share one port, which RMI allows because both use
				// the same socket factory instance.
				registry = LocateRegistry.createRegistry(port, null, loopbackSocketFactory);
				
				MySurveyViewerRemote remote = (MySurveyViewerRemote) UnicastRemoteObject.exportObject(this, port, null, loopbackSocketFactory);
				
				registry.bind(bindingName, remote);

				// Marks ownership so call handles commands locally and unregister removes the
				// entry.
				peer = this;
				
				return false;
			}
		}
		catch (AccessException ae)
		{
			System.err.println(strings[14]);
			
			System.err.println(Log.getStackTrace(ae));
		}
		catch (ExportException e)
		{
			// A BindException means the port could not be bound; the user is told and the process
			// exits with status 1.
			if (e.getCause() instanceof BindException)
			{
				System.err.println(strings[11] + e.getMessage());
				
				BaseFrame owner = null;
					
				if (handler != null)
				{
					owner = (BaseFrame) handler.getFrame();
				}
					
				JOptionPane.showMessageDialog(owner, strings[1]);
					
				System.exit(1);
			}
			else
			{
				System.err.println(strings[2] + e.getMessage());
				
				System.err.println(Log.getStackTrace(e));
			}
		}
		catch (RemoteException re)
		{
			System.err.println(strings[10] + re.getMessage());
			
			System.err.println(Log.getStackTrace(re));
		}
		catch (NotBoundException nbe)
		{
			System.err.println(strings[9]);
			
			System.err.println(Log.getStackTrace(nbe));
		}
		catch (Exception e)
		{
			System.err.println(strings[8]);

			System.err.println(Log.getStackTrace(e));
		}
		
		// Every other failure path reports that no existing instance was reached.
		return false;
	}
	
	public void unregister()
	{
		// Only the owning instance unbinds; a failure is logged at debug level and otherwise
		// ignored.
		if (peer == this)
		{
			try
			{
				Registry registry = LocateRegistry.getRegistry(strings[7], port);
				
				registry.unbind(strings[13]);
			}
			catch (RemoteException | NotBoundException e)
			{
				Log.logger.debug(Log.getStackTrace(e));
			}
		}
	}

	private static final String[] strings;
	/**
	 * Fills strings once at class load; all messages, hosts and names above are indexes into it,
	 * and bindingName is taken from it afterwards.
	 */
	static
	{
		// two XOR-encoded blocks of length-prefixed chunks, each block with its own key
		String[] es = new String[15];
		int a = 0;
		String s = "";
		int d = s.length();
		int j = 9;
		int k = -1;
		int key = 116;
		boolean lastBlock = false;
		while (true)
		{
			k++;
			char[] pc = s.substring(k, k + j).toCharArray();
			int i = 0;
			do
			{
				int ic = pc[i];
				
				// Each char is XORed with the block key combined with one of seven constants
				// picked by its position mod 7.
				switch (i % 7)
				{
					case 0: ic ^= key ^ 0x41; break;
					case 1: ic ^= key ^ 0x3f; break;
					case 2: ic ^= key ^ 0x36; break;
					case 3: ic ^= key ^ 0x7e; break;
					case 4: ic ^= key ^ 2; break;
					case 5: ic ^= key ^ 0x75; break;
					default: ic ^= key ^ 0x61;
				}
				
				pc[i] = (char) ic;
				i++;
			}
			while (i < pc.length);
			es[a++] = (new String(pc)).intern();
			k += j;
			if (k < d)
			{
				// the char after a chunk holds the length of the next one
				j = s.charAt(k);
			}
			else if (!lastBlock)
			{
				// Switches to the second block with its own first chunk length and key; after that
				// block the loop ends.
				lastBlock = true;
				s = "";
				d = s.length();
				j = 18;
				k = -1;
				key = 47;
			}
			else
			{
				break;
			}
		}
		strings = es;
		bindingName = strings[5];
	}
}
