package unnamed;

import geom.Point33;

import java.util.function.IntFunction;

import javax.swing.JTable;

import geometry.ClipItem;

// the copy menu of a table of points: a popup that copies the selected row's point, or the header and every row's point
// (002's TableUtil.addTableMenu, which its twin VertexListTab uses)
public class FlavorData {

	public static void attach(JTable table, IntFunction<Point33> rowPoint, String header) {
		// The row's point is read when the menu asks for that row, and the clip item keeps that
		// point.
		TableUtil.addTableMenu(table, row -> {
			Point33 point = rowPoint.apply(row);
			ClipItem item = () -> point;
			return item;
		}, header);
	}
}
