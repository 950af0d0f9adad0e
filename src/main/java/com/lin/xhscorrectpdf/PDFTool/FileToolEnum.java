/*
 * Tool kinds. PDFBasicToFileActivity chooses its conversion from these through DataUtil.
 */
package com.lin.xhscorrectpdf.PDFTool;

public enum FileToolEnum {
    PDF_PNG, PDF_Bitmaps, PDF_Word, PDF_Insign_Txt, PDF_Replace_Txt, PDF_Replace_Img
}
