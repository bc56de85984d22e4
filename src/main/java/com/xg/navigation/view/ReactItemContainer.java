/*
 * A bottom-tab page that inflates bottom_item. On its first lazy init, it loads a ReactItem
 * carrying this page's own arguments into fl_first_container, so the React view is only built when
 * the tab is first shown.
 */
package com.xg.navigation.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.xg.navigation.R;
import com.xg.navigation.delegates.bottom.BottomItemDelegate;

public class ReactItemContainer extends BottomItemDelegate {


  @Override
  public Object setLayout() {
    return R.layout.bottom_item;
  }

  @Override
  public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {

  }


  @Override
  public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    super.onLazyInitView(savedInstanceState);

    // Passing the container's arguments on lets the ReactItem read pagePath, pageType and uniqueId
    // from the tab config.
    getSupportDelegate().loadRootFragment(
      R.id.fl_first_container,
      ReactItem.newInstance(this.getArguments()));
  }


}
