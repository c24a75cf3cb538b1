package com.mysurvey.rv3d.main.launch;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Every call travels over RMI and may fail with RemoteException.
 */
public interface MySurveyViewerRemote extends Remote
{
	boolean call(Map<String, String> args) throws RemoteException;

	boolean link(MySurveyViewerRemote viewer) throws RemoteException;
}
