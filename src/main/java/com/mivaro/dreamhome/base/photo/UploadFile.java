/*
 * Holds one file for an upload: its file name, the form field it goes under, its raw bytes and a
 * content type that is the same for every instance, since it has no setter.
 */
package com.mivaro.dreamhome.base.photo;

public class UploadFile {
    private String fileName;
    private String fieldName;
    private String contentType = "application/octet-stream; charset=utf-8";
    private byte[] data;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
