/*
 * Models one section of an expandable list: a header text plus the step summaries shown beneath
 * it. The constructor points childList and childItems at the same list object, so at first a
 * change made through one is seen through the other. setChildList and setChildItems each replace
 * only their own field, after which the two lists can differ. getChildItems is the view that
 * ExpandableItem uses.
 */
package com.jaltezo.sdk.data.models;

import com.jaltezo.sdk.ui.expandable.ExpandableItem;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SectionHeader implements ExpandableItem<JourneySummaryInternal.StepSummary>
{
    private ArrayList<JourneySummaryInternal.StepSummary> childList;
    private ArrayList<JourneySummaryInternal.StepSummary> childItems;
    private String sectionText;
    
    @Override
    public ArrayList<JourneySummaryInternal.StepSummary> getChildItems() {
        return this.childItems;
    }
    
    /**
     * No null check is made here, unlike setChildList, so childItems can become null.
     */
    public void setChildItems(ArrayList<JourneySummaryInternal.StepSummary> arrayList) {
        this.childItems = arrayList;
    }
    
    public SectionHeader(ArrayList<JourneySummaryInternal.StepSummary> childList, String sectionText) {
        // A null childList throws at this point; sectionText may be null.
        Intrinsics.checkNotNullParameter(childList, "childList");
        this.childList = childList;
        this.sectionText = sectionText;
        this.childItems = this.childList;
    }
    
    // Default-argument bridge: bit 2 of the mask means sectionText was omitted and defaults to null.
    public SectionHeader(ArrayList arrayList, String sectionText, int defaultsMask, DefaultConstructorMarker marker) {
        // Only bit 2 is tested: with mask 2 the header gets no text whatever was passed, and with
        // mask 0 the passed text is kept.
        this(arrayList, (defaultsMask & 2) != 0 ? null : sectionText);
    }
    
    public final ArrayList<JourneySummaryInternal.StepSummary> getChildList() {
        return this.childList;
    }
    
    public final void setChildList(ArrayList<JourneySummaryInternal.StepSummary> childList) {
        // Rejects null, but childItems keeps pointing at the previous list.
        Intrinsics.checkNotNullParameter(childList, "<set-?>");
        this.childList = childList;
    }
    
    public final String getSectionText() {
        return this.sectionText;
    }
    
    public final void setSectionText(String sectionText) {
        this.sectionText = sectionText;
    }
}
