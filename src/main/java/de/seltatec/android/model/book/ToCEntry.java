/*
 * Holds one table-of-contents entry, made of a title, a page number, a link and a label, and can
 * be copied through clone or copy.
 */
package de.seltatec.android.model.book;

import java.io.Serializable;

public class ToCEntry implements Serializable, Cloneable {

    private String title;
    private int page;
    private String href;
    private String label;

    @Override
    public Object clone() {
        return copy();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ToCEntry copy() {
        try {
            // Object.clone copies the fields; they are Strings and an int, so the copy shares no
            // mutable state with the original.
            return (ToCEntry)super.clone();
        } catch (CloneNotSupportedException e) {
            // Cloneable makes this unreachable; wrapping the exception keeps copy free of checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

}
