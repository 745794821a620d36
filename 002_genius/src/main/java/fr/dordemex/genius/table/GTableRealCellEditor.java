/*
 * Swing cell editor that shows a GTableRealEditor text field filled with the cell's current text
 * and returns the edited text as the cell value; committing empty text restores the text the edit
 * began with.
 */
package fr.dordemex.genius.table;

import fr.dordemex.genius.exception.GEntryRealException;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * enables to edit a real number
 */
public class GTableRealCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 153445755047461899L;

    /**
     * initial value
     */
    private String m_intialValue;

    /**
     * editor component
     */
    private GTableRealEditor m_cellEditorTextField = new GTableRealEditor();

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.
     * JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
            final int row, final int column) {
        // Kept so stopCellEditing can fall back to it.
        this.m_intialValue = value.toString();
        this.m_cellEditorTextField.setText(this.m_intialValue);

        return this.m_cellEditorTextField;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue() {
        return this.m_cellEditorTextField.getText();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.AbstractCellEditor#stopCellEditing()
     */
    @Override
    public boolean stopCellEditing() {

        // Empty text, for example after Escape clears the field in GTableRealEditor, reverts to
        // the original instead of committing an empty string.
        if (this.m_cellEditorTextField.getText().isEmpty()) {
            this.m_cellEditorTextField.setText(this.m_intialValue);
        }
        return super.stopCellEditing();
    }

    /**
     * Passes through to the field, which rejects counts below 1 or above 15 with
     * GEntryRealException.
     */
    public void setFracDigits(final int fracDigits) throws GEntryRealException {
        this.m_cellEditorTextField.setFracDigits(fracDigits);
    }
}
