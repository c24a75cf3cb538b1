package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ElementTableTest {

	// the item table dialog's rows: an editable element of an editable entry is edited, a read-only one is not
	// (nor may it be removed); an edited row copied back (as the dialog's save does) changes the entry's element
	@Test
	void onlyEditableElementsAreEditedAndSavedBack() {
		PipeSegment entry = new PipeSegment();
		entry.editable = true;
		entry.addElement(new Element5(ElementType.USER_DEFINED, "a", 1, 0, 0, 0, true, null, true));
		entry.addElement(new Element5(null, "b", 2, 0, 0, 0, false, null, true));
		ElementTable table = new ElementTable(entry);
		// the table holds copies: edits below reach the entry only when a row is copied back.
		entry.getElements().forEach(e -> table.add(e.copy()));

		int name = RuntimeChecks.nameColumn.getIndex(), x = RuntimeChecks.XColumn.getIndex();
		assertTrue(table.isCellEditable(0, name));
		assertFalse(table.isCellEditable(1, name));
		assertEquals(Access.ENABLED, entry.getAccess(0));
		assertEquals(Access.READ_ONLY, entry.getAccess(1));

		table.setValueAt("c", 0, name);
		table.setValueAt(2.5, 0, x);
		entry.getElement(0).copyFrom(table.getElementAt(0));
		assertEquals("c", entry.getElement(0).getName());
		// the edit of the X column lands in the element's x field.
		assertEquals(2.5, entry.getElement(0).x);
		// editing name and x leaves the public column as it was.
		assertEquals(true, table.getValueAt(0, RuntimeChecks.publicColumn.getIndex()));
	}
}
