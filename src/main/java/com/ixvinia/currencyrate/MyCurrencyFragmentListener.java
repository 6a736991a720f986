/*
 * Callback contract that lets MainActivity tell a fragment to reload.
 */
package com.ixvinia.currencyrate;

public interface MyCurrencyFragmentListener {
    void onRefresh();
}
