/*
 * Small replacement for the multi-select spinner library (com.androidbuts.multispinnerfilter),
 * which is published only on a Git-hosted build service that cannot be reached here. Written from
 * its callers in this app.
 */
package com.androidbuts.multispinnerfilter;

public class KeyPairBoolData {
    private long id;
    private String name;
    private boolean isSelected;

    /**
     * No getId here, unlike the library.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
