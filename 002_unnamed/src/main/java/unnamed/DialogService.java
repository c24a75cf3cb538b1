package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DialogService {

	public static void show(String title, String message, Component parent) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}
}
