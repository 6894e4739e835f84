/*
 * Callbacks SignalDAO sends after a row is inserted, or removed by id.
 */
package com.tallario.sharktipssignals.persistence;

import com.tallario.sharktipssignals.model.Signal;

public interface SignalDataSourceListener {
    void onItemAdded(Signal signal);
    void onItemDeleted(String removedItemId);
}
