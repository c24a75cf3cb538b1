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

public class ViewerRemoteRegistrar implements MySurveyViewerRemote {
    private static final int PORT = 63987;
    private static final String bindName;
    private MySurveyViewerRemote remote;
    private AppContext handler;
    private static final String[] strings;

    // decodes the string table
    static {
        String[] table = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000e';
        int position = -1;
        int key = 15;
        boolean lastTable = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastTable) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '#';
            position = -1;
            key = 65;
            lastTable = true;
        }
        strings = table;
        bindName = strings[2];
    }

    public void setHandler(AppContext newHandler) {
        handler = newHandler;
    }

    public void register(AppContext newHandler) {
        setHandler(newHandler);
    }

    @Override
    public boolean call(Map<String, String> registry) throws RemoteException {
        if ((remote == null) || (remote == this)) {
            if (handler != null) {
                Log.logger.info(strings[14]);

                return handler.handleCall(registry);
            } else {
                return false;
            }
        } else {
            return remote.call(registry);
        }
    }

    @Override
    public boolean link(MySurveyViewerRemote viewer) throws RemoteException {
        remote = viewer;

        return true;
    }

    // returns true when another instance is already registered and has been linked
    public boolean registerOrConnect() {
        Logger2[] granted = ConfigLoader.getLoggers();
        try {
            Registry registry = LocateRegistry.getRegistry(
                strings[5],
                PORT
            );
            System.out.println(strings[4]);
            boolean registered = false;
            if (registry != null) {
                String[] result = new String[0];
                System.out.println(strings[13]);
                try {
                    result = registry.list();
                } catch (RemoteException remoteException) {
                    // an unreadable registry is treated as empty
                }
                int position = 0;
                boolean checkBounds = granted == null;
                while (!checkBounds || position < result.length) {
                    if (result[position].equals(bindName)) {
                        registered = true;
                        if (granted == null) {
                            break;
                        }
                    }
                    position++;
                    checkBounds = true;
                }
                if (registered) {
                    var remoteViewer = (MySurveyViewerRemote)registry.lookup(
                        bindName
                    );
                    if (remoteViewer != null) {
                        System.out.println(strings[9] +
                            remoteViewer
                        );
                        link(remoteViewer);
                    }
                    return true;
                }
            }
            Registry createRegistry = LocateRegistry.createRegistry(PORT);
            var stub =
                (MySurveyViewerRemote)UnicastRemoteObject.exportObject(
                    this,
                    PORT
                );
            createRegistry.bind(bindName, stub);
            this.remote = this;
        } catch (AccessException e) {
            System.err.println(strings[3]);
            System.err.println(Log.stackTrace(e));
        } catch (ExportException e) {
            if (e.getCause() instanceof BindException) {
                System.err.println(strings[0] + e.getMessage());
                JOptionPane.showMessageDialog(handler != null ? handler.getWindow() : null, strings[1]);
                System.exit(1);
            } else {
                System.err.println(strings[10] + e.getMessage());
                System.err.println(Log.stackTrace(e));
            }
        } catch (RemoteException e) {
            System.err.println(strings[6] + e.getMessage());
            System.err.println(Log.stackTrace(e));
        } catch (NotBoundException e) {
            System.err.println(strings[12]);
            System.err.println(Log.stackTrace(e));
        } catch (Exception e) {
            System.err.println(strings[11]);
            System.err.println(Log.stackTrace(e));
        }
        return false;
    }

    // whether another viewer is bound in the local registry; an unreachable registry counts as none
    public boolean isRegistered() {
        if (remote == this) {
            return false;
        }
        try {
            Registry registry = LocateRegistry.getRegistry(PORT);
            for (String name : registry.list()) {
                if (name.equals(bindName)) {
                    return true;
                }
            }
        } catch (RemoteException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return false;
    }

    public void unregister() {
        if (remote == this) {
            try {
                Registry registry = LocateRegistry.getRegistry(
                    strings[7],
                    PORT
                );
                registry.unbind(strings[8]);
            } catch (RemoteException | NotBoundException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
    }
}
