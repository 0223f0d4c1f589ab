/*
 * Small replacement for the multi-select spinner library (com.androidbuts.multispinnerfilter),
 * which is published only on a Git-hosted build service that cannot be reached here. Written from
 * its callers in this app.
 */
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selected names (its hint when none); a tap opens a dialog with a check box for each
 * item, a search field when enabled, and a clear button. Closing the dialog hands the whole item
 * list, each with its selected state, to the listener.
 */
public class MultiSpinnerSearch extends AppCompatTextView implements View.OnClickListener {
    private List<KeyPairBoolData> items = new ArrayList<>();
    private MultiSpinnerListener listener;
    private boolean searchEnabled;
    private String searchHint = "";
    private String emptyTitle = "";
    private String clearText = "Clear";
    private int limit = -1;
    private LimitExceedListener limitListener;

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps open this class's own dialog, as a text view, where the library's view is a
        // spinner.
        setOnClickListener(this);
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public void setSearchHint(String searchHint) {
        this.searchHint = searchHint;
    }

    public void setEmptyTitle(String emptyTitle) {
        this.emptyTitle = emptyTitle;
    }

    /** This replacement offers no select-all button, so only false is of use. */
    public void setShowSelectAllButton(boolean show) {
    }

    public void setClearText(String clearText) {
        this.clearText = clearText;
    }

    public void setItems(List<KeyPairBoolData> items, MultiSpinnerListener listener) {
        this.items = items;
        this.listener = listener;
        showSelected();
    }

    public void setLimit(int limit, LimitExceedListener limitListener) {
        this.limit = limit;
        this.limitListener = limitListener;
    }

    private void showSelected() {
        List<String> names = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                names.add(item.getName());
            }
        }
        setText(TextUtils.join(", ", names));
    }

    private int selectedCount() {
        int count = 0;
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText search = new EditText(context);
        search.setHint(searchHint);
        search.setVisibility(searchEnabled ? View.VISIBLE : View.GONE);
        content.addView(search);
        final TextView empty = new TextView(context);
        empty.setText(emptyTitle);
        empty.setVisibility(View.GONE);
        content.addView(empty);
        final LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        final List<CheckBox> boxes = new ArrayList<>();
        for (final KeyPairBoolData item : items) {
            final CheckBox box = new CheckBox(context);
            box.setText(item.getName());
            box.setChecked(item.isSelected());
            box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (box.isChecked() && limit >= 0 && selectedCount() >= limit) {
                        box.setChecked(false);
                        if (limitListener != null) {
                            limitListener.onLimitListener(item);
                        }
                        return;
                    }
                    item.setSelected(box.isChecked());
                }
            });
            boxes.add(box);
            rows.addView(box);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        content.addView(scroll);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().toLowerCase();
                boolean any = false;
                for (CheckBox box : boxes) {
                    boolean match = box.getText().toString().toLowerCase().contains(query);
                    box.setVisibility(match ? View.VISIBLE : View.GONE);
                    any |= match;
                }
                empty.setVisibility(any ? View.GONE : View.VISIBLE);
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(clearText, (d, which) -> {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(false);
                        boxes.get(i).setChecked(false);
                    }
                })
                .create();
        dialog.setOnDismissListener(d -> {
            showSelected();
            if (listener != null) {
                listener.onItemsSelected(items);
            }
        });
        dialog.show();
    }

    public interface LimitExceedListener {
        void onLimitListener(KeyPairBoolData data);
    }
}
