/*
 * Compares ML Kit image labels by confidence, for sorting; arguments that are not ImageLabel fail
 * the cast.
 */
package com.jaltezo.sdk.document.capture;

import com.google.mlkit.vision.label.ImageLabel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders labels by descending confidence
public final class ImageLabelConfidenceComparator<T> implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      // Passing second before first reverses the natural order.
      return ComparisonsKt.compareValues(((ImageLabel) second).getConfidence(), ((ImageLabel) first).getConfidence());
   }
}
