package com.ixvinia.currencyrate.Models;

/**
 * One row of country_currency.csv; the readable name starts with the three-letter currency code,
 * which the adapters and MyList read back from its first characters.
 */
public class Country {

    private String code;
    private String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getReadableName() {
        // E.g. "GBP" and "United Kingdom" give "GBP - United Kingdom".
        return code + " - " + name;
    }
}
