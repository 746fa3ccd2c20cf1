/*
 * Describes a document by name and image id. Its image URL, category type and side count default
 * to null.
 */
package com.jaltezo.sdk.data.models

import androidx.annotation.Keep

@Keep
data class DocumentCategory(
    val documentName:String,
    val documentImageId:Int,
    val documentImageUrl:String? = null,
    val documentCategoryType: DocumentCategoryType? = null,
    val documentSidesCount: Int? = null,
    )
