/*
 * Binds the views of SearchActivity by resource id and clears them again. The constructor looks up
 * the search input, the placeholder, the result container and both lists in the source view and
 * writes each one into the activity's protected field. unbind sets those fields to null and drops
 * the activity reference, so a second unbind call throws IllegalStateException.
 */
package com.us.free.phone.number.main.search;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.base.view.SearchInputLayout;
import com.us.free.phone.number.R;

public class SearchActivity_ViewBinding implements Unbinder {

    private SearchActivity target;

    /**
     * Each lookup names the field in its description, so a view that is missing or has the wrong
     * type can be traced to that field.
     */
    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        target.searchInputLayout = Utils.findRequiredViewAsType(source, R.id.search_input_layout, "field 'searchInputLayout'", SearchInputLayout.class);
        target.searchPlaceholderView = Utils.findRequiredViewAsType(source, R.id.ll_search_placeholder, "field 'searchPlaceholderView'", LinearLayout.class);
        target.searchResultView = Utils.findRequiredViewAsType(source, R.id.ll_search_result, "field 'searchResultView'", LinearLayout.class);
        target.contactListView = Utils.findRequiredViewAsType(source, R.id.rv_contact_list, "field 'contactListView'", RecyclerView.class);
        target.callListView = Utils.findRequiredViewAsType(source, R.id.rv_call_record, "field 'callListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchInputLayout = null;
        target.searchPlaceholderView = null;
        target.searchResultView = null;
        target.contactListView = null;
        target.callListView = null;
    }
}
