/*
 * Small replacement for the multi-select spinner library (com.androidbuts.multispinnerfilter),
 * which is published only on a Git-hosted build service that cannot be reached here. Written from
 * its callers in this app.
 */
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface MultiSpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> items);
}
