package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;

// the print button of the main window's tool bar: prints the window's chart on one page, scaled to fit
class PrintAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;
	private final MainWindow2 window;

	PrintAction(MainWindow2 owner, String name, MainWindow2 window) {
		super(name);
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component chart = window.getPageList() != null ? window.getPageList() : window.getContentPane();
		PrinterJob job = PrinterJob.getPrinterJob();
		// One page only: any later index is NO_SUCH_PAGE, as is a chart with no size, which also
		// avoids dividing by zero.
		job.setPrintable((Graphics graphics, PageFormat format, int page) -> {
			if (page > 0 || chart.getWidth() <= 0 || chart.getHeight() <= 0)
				return Printable.NO_SUCH_PAGE;
			Graphics2D g = (Graphics2D) graphics;
			g.translate(format.getImageableX(), format.getImageableY());
			// Only shrinks, never enlarges: a chart 1,200 wide on an area 600 wide prints at 0.5.
			double scale = Math.min(1.0, Math.min(format.getImageableWidth() / chart.getWidth(),
					format.getImageableHeight() / chart.getHeight()));
			g.scale(scale, scale);
			chart.printAll(g);
			return Printable.PAGE_EXISTS;
		});
		// A cancelled dialog prints nothing.
		if (!job.printDialog())
			return;
		try {
			job.print();
		} catch (PrinterException ex) {
			Log.logger.error(Log.describe(ex));
		}
	}
}
