package com.jaltezo.sdk.ui.expandable;

import java.util.List;

/** An entry of a sectioned list that holds child items (the steps menu's sections). */
public interface ExpandableItem<C> {
    List<C> getChildItems();
}
