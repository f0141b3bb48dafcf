/*
 * Looks up the search result list in a view tree and assigns it to the activity's
 * mAutoCompleteList field, then clears that field again on unbind.
 */
package com.fenlaza.hire_me;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

@SuppressWarnings("ALL")
public class SearchAddress_ViewBinding implements Unbinder {
  private SearchAddress target;

  public SearchAddress_ViewBinding(SearchAddress target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public SearchAddress_ViewBinding(SearchAddress target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view is not a ListView.
    target.mAutoCompleteList = Utils.findRequiredViewAsType(source, R.id.searchResultLV, "field 'mAutoCompleteList'", ListView.class);
  }

  @Override
  public void unbind() {
    SearchAddress target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutoCompleteList = null;
  }
}
