// Stand-in for the CoAsia engine SDK's symbology setting (hardware engine); not the vendor's code.
package com.imagealgorithmlab.barcode;

/** One symbology of the engine: its type (1 = 1D, 2 = 2D), name and state (1 = on, 0 = off). */
public class SymbologySettingItem {
    private final int itemType;
    private final String name;
    private final int value;

    public SymbologySettingItem(int itemType, String name, int value) {
        this.itemType = itemType;
        this.name = name;
        this.value = value;
    }

    public int getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
