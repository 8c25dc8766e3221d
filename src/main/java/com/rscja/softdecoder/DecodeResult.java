/*
 * Mutable holder for one decode result: symbology type, decoded text, raw bytes, and an index and
 * length set through the constructor or the setters. codeType starts at -1 until it is set, and
 * the other fields keep their Java defaults. No values are checked or copied.
 */
package com.rscja.softdecoder;

public class DecodeResult {

    private int codeType = -1;
    private int index;
    private int length;
    private String text;
    private byte[] rawData;

    public DecodeResult(){}

    public DecodeResult(int length, int index){
        this.length = length;
        this.index = index;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public String getText() {
        return text;
    }

    public int getCodeType() {
        return codeType;
    }

    public int getIndex(){
        return index;
    }

    public int getLength(){
        return length;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
