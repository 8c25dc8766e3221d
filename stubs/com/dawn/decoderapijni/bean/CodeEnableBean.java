// Stand-in for the NEWLAND soft decode engine SDK (hardware); not the vendor's code.
package com.dawn.decoderapijni.bean;

/** One symbology in the engine's enable lists. */
public class CodeEnableBean {
    private final String attrName, attrNickName, attrType, codeName, enableValue, fullCodeName, propNote, codeType;

    public CodeEnableBean(String attrName, String attrNickName, String attrType, String codeName,
                          String enableValue, String fullCodeName, String propNote, String codeType) {
        this.attrName = attrName;
        this.attrNickName = attrNickName;
        this.attrType = attrType;
        this.codeName = codeName;
        this.enableValue = enableValue;
        this.fullCodeName = fullCodeName;
        this.propNote = propNote;
        this.codeType = codeType;
    }

    public String getAttrName() { return attrName; }

    public String getAttrNickName() { return attrNickName; }

    public String getAttrType() { return attrType; }

    public String getCodeName() { return codeName; }

    public String getEnableValue() { return enableValue; }

    public String getFullCodeName() { return fullCodeName; }

    public String getPropNote() { return propNote; }

    public String getCodeType() { return codeType; }
}
