package eg.misc;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/**
 * Ограничение количества символов в текстовом поле.
 */
public class LimitTextField {
    /**
     * Текстовое поле.
     */
    private final JTextComponent field;

    /**
     * Конструктор класса.
     * @param pField текстовое поле
     */
    public LimitTextField(JTextComponent pField) {
        this.field = pField;
    }

    /**
     * Установить наибольшее количество символов, вводимых и вставляемых.
     * @param pLimit наибольшее количество символов
     */
    public void setLimit(final int pLimit) {
        ((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass pFb, int pOffset, String pText, AttributeSet pAttr)
                    throws BadLocationException {
                replace(pFb, pOffset, 0, pText, pAttr);
            }

            @Override
            public void replace(FilterBypass pFb, int pOffset, int pLength, String pText, AttributeSet pAttr)
                    throws BadLocationException {
                int free = pLimit - pFb.getDocument().getLength() + pLength;
                if (pText != null && pText.length() > free) {
                    pText = pText.substring(0, Math.max(free, 0));
                }
                super.replace(pFb, pOffset, pLength, pText, pAttr);
            }
        });
    }
}
