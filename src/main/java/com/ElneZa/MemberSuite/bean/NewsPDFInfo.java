package com.ElneZa.MemberSuite.bean;

/**
 * A news post as a PDF file (NewsPDFDownloadParser): name, type and Base64 data.
 */
public class NewsPDFInfo {
    private String fileName;
    private String mimeType;
    private String fileData;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFileData() {
        return fileData;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }
}
