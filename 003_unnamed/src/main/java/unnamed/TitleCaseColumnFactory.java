/*
 * Column factory that runs the default configuration and then rewrites each title with only its
 * first letter in upper case and underscores turned into spaces, so FIRST_NAME becomes First name.
 */
package unnamed;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.table.ColumnFactory;
import org.jdesktop.swingx.table.TableColumnExt;

class TitleCaseColumnFactory extends ColumnFactory
{

    @Override
    public void configureTableColumn(TableModel model, TableColumnExt c)
    {
        super.configureTableColumn(model, c);
        Object name = c.getIdentifier();
        c.setIdentifier(name);
        String text = c.getTitle();
        text = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
        c.setTitle(text.replace('_', ' '));
    }

}
