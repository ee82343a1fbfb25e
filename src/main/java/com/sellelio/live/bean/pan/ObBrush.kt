/*
 * Immutable value pairing one Track with a PDF id, page number and room id.
 */
package com.sellelio.live.bean.pan

data class ObBrush(
    val pdfId: String,
    val pdfPage: Int,
    val roomId: Int,
    val track: Track
)
