package com.sellelio.common.utils.extend

import com.sellelio.common.R

/** Icon for a document URL by its extension: Word, Excel, PowerPoint or PDF (Word otherwise). */
fun String.getOfficeIcon(): Int = when (fileExtension()) {
    "xls", "xlsx" -> R.mipmap.up_excel_icon
    "ppt", "pptx" -> R.mipmap.up_ppt_icon
    "pdf" -> R.mipmap.up_pdf_icon
    else -> R.mipmap.up_doc_icon
}
