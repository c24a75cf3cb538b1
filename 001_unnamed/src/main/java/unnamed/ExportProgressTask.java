package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class ExportProgressTask implements Runnable {
	final ScanWindow3 panel;
	private final JFrame frame;

	ExportProgressTask(final ScanWindow3 panel, final JFrame frame) {
		this.panel = panel;
		this.frame = frame;
	}

	@Override
	public void run() {
		long start = Log.currentTime();
		this.panel.progressBar.setValue(0);
		this.panel.progressBar.setValue(0);
		this.panel.statusLabel.setText(messages[2]);
		File root = this.panel.chooseFile();
		if(root == null || !root.isDirectory()) {
			return;
		}
		this.panel.progressBar.setValue(1);
		this.panel.statusLabel.setText(messages[5]);
		ArrayList<ConvertibleFile> files = new ArrayList<ConvertibleFile>();
		this.panel.collectFiles(root, files);
		this.panel.progressBar.setValue(5);
		this.panel.statusLabel.setText(messages[6]);
		files.forEach(new Consumer<ConvertibleFile>() {
			public void accept(final ConvertibleFile file) {
				file.check();
			}
		});
		this.panel.progressBar.setValue(1);
		this.panel.statusLabel.setText(messages[9]);
		files.removeIf(new Predicate<ConvertibleFile>() {
			public boolean test(final ConvertibleFile file) {
				return !file.convertible;
			}
		});
		if(files.size() <= 0) {
			JOptionPane.showMessageDialog(this.frame, messages[10]);
			this.panel.progressBar.setValue(0);
			return;
		}
		String message = String.format(messages[4], new Object[] {Integer.valueOf(files.size())});
		if(JOptionPane.showConfirmDialog(this.frame, message, messages[7], 0) == 0) {
			ArrayList<Future<?>> futures = new ArrayList<Future<?>>();
			this.panel.statusLabel.setText(messages[1] + files.size() + "");
			start = Log.currentTime();
			int total = files.size();
			Iterator<ConvertibleFile> iterator = files.iterator();
			while(iterator.hasNext()) {
				final ConvertibleFile file = iterator.next();
				Future<?> future = ScanWindow3.executor.submit(new Runnable() {
					public void run() {
						file.convert();
					}
				});
				if(!future.isDone()) {
					futures.add(future);
				}
			}
			// poll the running jobs and report progress until all are done
			do {
				futures.removeIf(new Predicate<Future<?>>() {
					public boolean test(final Future<?> future) {
						return future.isDone();
					}
				});
				int count = total - futures.size();
				Log.logger.info(String.format(messages[11], new Object[] {Integer.valueOf(count), Integer.valueOf(total)}));
				float perc = 0.1F + 0.9F * count / total;
				this.panel.statusLabel.setText(String.format(messages[3], new Object[] {Integer.valueOf(count), Integer.valueOf(total)}));
				this.panel.progressBar.setValue((int)(1000.0F * perc));
				this.panel.progressBar.repaint();
				try {
					Thread.sleep(500L);
				} catch(InterruptedException e) {
					Log.logger.debug(Log.describe(e));
				}
			} while(futures.size() > 0);
		}
		Log.logElapsed(messages[8], start);
		JOptionPane.showMessageDialog(this.frame, messages[0]);
		this.panel.progressBar.setValue(10);
	}

	private static final String[] messages;
	static {
		String[] decoded = new String[12];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0006';
		int pos = -1;
		outer:
		while(true) {
			int key = 95;
			pos++;
			String part = encoded.substring(pos, pos + partLength);
			int mode = -1;
			while(true) {
				char[] chars = part.toCharArray();
				int j = 0;
				// each character is xored with the key and a mask chosen by its position
				do {
					int mask;
					switch(j % 7) {
						case 0:
							mask = 89;
							break;
						case 1:
							mask = 36;
							break;
						case 2:
							mask = 84;
							break;
						case 3:
							mask = 21;
							break;
						case 4:
							mask = 80;
							break;
						case 5:
							mask = 93;
							break;
						default:
							mask = 68;
							break;
					}
					chars[j] = (char)(chars[j] ^ (key ^ mask));
					j++;
				} while(j < chars.length);
				String value = new String(chars).intern();
				switch(mode) {
					case 0:
						decoded[count++] = value;
						if((pos += partLength) < encodedLength) {
							partLength = encoded.charAt(pos);
							break;
						}
						messages = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if((pos += partLength) < encodedLength) {
							partLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						partLength = '4';
						pos = -1;
						break;
				}
				key = 58;
				pos++;
				part = encoded.substring(pos, pos + partLength);
				mode = 0;
			}
		}
	}
}
