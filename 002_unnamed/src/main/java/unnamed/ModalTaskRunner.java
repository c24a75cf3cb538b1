package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Runs a {@code Callable} task on the JavaFX thread while an undecorated
 * modal Swing dialog blocks the caller until the task has finished.
 */
public class ModalTaskRunner<T> {
	final FileDialogs owner;
	private final Callable<T> callable;
	public ModalTaskRunner(FileDialogs owner, Callable callable){
		this.owner=owner;
		this.callable=callable;
	}
	/**
	 * Waits up to the specified amount of time for the task to start on the
	 * JavaFX thread, then returns its result.
	 * 
	 * @param duration the maximum duration to wait for the task to start
	 * @param unit the type of duration (units of time measurement)
	 * 
	 * @return an instance of generic type {@code T}
	 * 
	 * @throws Exception any exception thrown by the task may be passed up
	 */
	public T awaitResult(long duration, TimeUnit unit) throws Exception{
		String ref=FileDialogs.getFlag();
		final CountDownLatch
			latchFx=new CountDownLatch(1);
		JDialog dlg;
		AtomicBoolean timedOut=new AtomicBoolean(false);
		{
			JDialog modal=new JDialog();
			dlg=modal;
			dlg.setModal(true);
			dlg.setUndecorated(true);
			if(!TransparencySupport.isUnsupported())dlg.setOpacity(0.0f);
			dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		}
		CountDownLatch req=new CountDownLatch(1);
		FutureTask<T> futureTask=new FutureTask<T>(()->{
			T result;
			synchronized(latchFx){
				if(timedOut.get())return null;
				latchFx.countDown();
			}
			try{
				result=callable.call();
			}finally{
				req.await();
				SwingUtilities.invokeLater(()->dlg.setVisible(false));
			}
			return result;
		});
		Platform.runLater(futureTask);
		boolean fx=latchFx.await(duration, unit);
		if(!fx){
			synchronized(latchFx){
				if(!latchFx.await(0, TimeUnit.MILLISECONDS)){
					timedOut.set(true);
					throw new IllegalStateException(strings[0]);
				}
			}
		}
		try{
			SwingUtilities.invokeLater(req::countDown);
			dlg.setVisible(true);
			dlg.dispose();
			T result;
			try{
				result=futureTask.get();
			}catch(ExecutionException e){
				Throwable cause=e.getCause();
				if(cause instanceof Exception)throw(Exception)cause;
				if(cause instanceof Error)throw(Error)cause;
				throw new AssertionError(strings[1], cause);
			}
			if(Settings4.getCurrent()!=null)FileDialogs.setFlag("");
			return result;
		}catch(IllegalStateException e){
			throw passThrough(e);
		}
	}
	private static Exception passThrough(Exception e){
		return e;
	}
	private static final String[] strings;
	static{
		String[] buffer=new String[2];
		int live=0;
		String source="";
		int sourceLength=source.length();
		char segmentLength=(char)39;
		int position=-1;
		while(true){
			position++;
			char[] chars=source.substring(position, position+segmentLength).toCharArray();
			int index=0;
			// Each character is XORed with a fixed key and a seven-entry table
			do{
				int mask;
				switch(index%7){
					case 0: mask=88; break;
					case 1: mask=66; break;
					case 2: mask=94; break;
					case 3: mask=108; break;
					case 4: mask=127; break;
					case 5: mask=82; break;
					default: mask=42; break;
				}
				chars[index]=(char)(chars[index]^(11^mask));
				index++;
			}while(index<chars.length);
			buffer[live++]=new String(chars).intern();
			position+=segmentLength;
			if(position>=sourceLength)break;
			segmentLength=source.charAt(position);
		}
		strings=buffer;
	}
}
