// Stand-in for the NEWLAND soft decode engine SDK (hardware); not the vendor's code.
package com.dawn.decoderapijni.bean;

/** One attribute of a symbology, with its saved value. */
public class AttrHelpBean {
    private final String cnName, name, saveValue, type, valueText;

    public AttrHelpBean(String cnName, String name, String saveValue, String type, String valueText) {
        this.cnName = cnName;
        this.name = name;
        this.saveValue = saveValue;
        this.type = type;
        this.valueText = valueText;
    }

    public String getCnName() { return cnName; }

    public String getName() { return name; }

    public String getSaveValue() { return saveValue; }

    public String getType() { return type; }

    public String getValueText() { return valueText; }
}
