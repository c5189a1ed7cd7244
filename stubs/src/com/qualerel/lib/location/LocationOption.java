/* Stand-in for the maker's location library com.qualerel.lib.location (not obtainable here): only the members this app calls. */
package com.qualerel.lib.location;

/**
 * Options of a LocationEngine; the app names its product.
 */
public class LocationOption {
    private String mProductName;

    public static LocationOption createDefaultOption() {
        return new LocationOption();
    }

    public LocationOption setProductName(String productName) {
        mProductName = productName;
        return this;
    }
}
