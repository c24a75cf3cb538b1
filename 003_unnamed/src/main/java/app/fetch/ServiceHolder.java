/*
 * Holds one ImageTask, built from the default page and default condition and loaded once when the
 * class is first initialized. I/O failures and running out of memory are logged, and the task is
 * still published, so instance may be only partly loaded.
 */
package app.fetch;

import java.io.IOException;

import unnamed.Log;

class ServiceHolder {
	static final ImageTask instance;
	private static final String errorText;
	static {
		char[] ac = "".toCharArray();
		int i = 0;
		do {
			ac[i] = (char)(ac[i] ^ (111 ^ ((i%7==0)?(116): ((i%7==1)?(123):((i%7==2)?(105): ((i%7==3)?(103): ((i%7==4)?(100): ((i%7==5)?(88):(47)))))))));
			i++;
		}while (i < ac.length);
		errorText = (new String(ac)).intern();
		// errorText must already be set here, because prepare logs it when loading fails.
		instance = ServiceHolder.prepare(AbstractPage.defaultPage());
	}
	private ServiceHolder(){}

	private static ImageTask prepare(AbstractPage p){
		ImageTask task = Factory.ImageLoader.create(p).withCondition(Condition.defaultCondition());
		try{
			task.load();
		}catch (OutOfMemoryError outofmemoryerror){
			Log.logger.error(errorText);
		}catch (IOException ioexception){
			Log.logger.error(errorText);
		}
		return task;
	}
}
