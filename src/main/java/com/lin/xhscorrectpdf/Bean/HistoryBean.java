/*
 * Reading-history record that mirrors one row of the history table: path, name, image, pages read,
 * total pages and a time string. The id is a nullable Long, so a new record can be saved without
 * one and get the row id back through setId.
 */
package com.lin.xhscorrectpdf.Bean;

public class HistoryBean {
    /**
     * Null until the record is stored, then the database row id.
     */
    private Long id;
    private String pdfPath;
    private String pdfName;
    private String pdfImg;
    private int pageRead;
    private int pageAll;
    private String time;

    public HistoryBean(Long id, String pdfPath, String pdfName, String pdfImg, int pageRead, int pageAll, String time) {
        this.id = id;
        this.pdfPath = pdfPath;
        this.pdfName = pdfName;
        this.pdfImg = pdfImg;
        this.pageRead = pageRead;
        this.pageAll = pageAll;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public String getPdfName() {
        return pdfName;
    }

    public String getPdfImg() {
        return pdfImg;
    }

    public int getPageRead() {
        return pageRead;
    }

    public void setPageRead(int pageRead) {
        this.pageRead = pageRead;
    }

    public int getPageAll() {
        return pageAll;
    }

    public void setPageAll(int pageAll) {
        this.pageAll = pageAll;
    }

    public String getTime() {
        return time;
    }
}
