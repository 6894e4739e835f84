/*
 * Shows the stored signals in a ListView whose adapter starts from SignalDAO.readAll, with this
 * activity passed as the listener. Later inserts are added at the top, and deletes are removed by
 * id. On create the activity registers itself with BrowseSignalSession, selects the signal whose
 * id came in the intent, and starts a login when TokenRegistrationSession reports that
 * registration is needed. On destroy it unsubscribes from the DAO and closes it.
 */
package com.tallario.sharktipssignals.browsesignals;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.sharktipssignals.R;
import com.tallario.sharktipssignals.model.Signal;
import com.tallario.sharktipssignals.persistence.SignalDAO;
import com.tallario.sharktipssignals.persistence.SignalDataSourceListener;
import com.tallario.sharktipssignals.registration.TokenRegistrationSession;

/**
 * Lists the stored signals, newest first, and follows every insert and delete while it is open.
 * A notification opens it with the row id of its signal, which is then brought into view.
 */
public class SignalListActivity extends AppCompatActivity implements SignalDataSourceListener {

    private static final String SIGNAL_ID_EXTRA = "signalId";

    private SignalDAO signalDAO;
    private ArrayAdapter<Signal> adapter;
    private ListView listView;

    public static String getSignalIdExtra() {
        return SIGNAL_ID_EXTRA;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_list);
        BrowseSignalSession.getInstance().setSignalListActivity(this);

        signalDAO = new SignalDAO(this);
        // The activated row layout keeps a checked row highlighted, and showSignal relies on that.
        // getView overwrites both text views with title and body, because the base adapter alone
        // would only put the item's toString into text1.
        adapter = new ArrayAdapter<Signal>(this, android.R.layout.simple_list_item_activated_2, android.R.id.text1,
                signalDAO.readAll(this)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Signal signal = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(signal.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(signal.getBody());
                return row;
            }
        };
        listView = (ListView) findViewById(R.id.signalList);
        listView.setAdapter(adapter);
        // When there is no extra the id is null, so positionOf matches no row and nothing is
        // selected.
        showSignal(getIntent().getStringExtra(SIGNAL_ID_EXTRA));

        TokenRegistrationSession tokenRegistrationSession = TokenRegistrationSession.getInstance();
        // A fresh install has the flag set, so opening the list opens the login screen on top of
        // it.
        if (tokenRegistrationSession.isRegistrationNeeded()) tokenRegistrationSession.startNewRegistration();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribe before closing, so that no later write calls back into a destroyed activity
        // that holds a closed DAO.
        signalDAO.unsubscribe(this);
        signalDAO.close();
        super.onDestroy();
    }

    @Override
    public void onItemAdded(Signal signal) {
        // Index 0 keeps the list newest first.
        adapter.insert(signal, 0);
    }

    @Override
    public void onItemDeleted(String removedItemId) {
        int position = positionOf(removedItemId);
        // An id that is not shown is ignored, for example a row trimmed before the list was read.
        if (position != -1) adapter.remove(adapter.getItem(position));
    }

    private void showSignal(String signalId) {
        int position = positionOf(signalId);
        // A notification for a signal that has already been trimmed still opens the list, just
        // with no row marked.
        if (position == -1) return;
        // Checking marks the row as activated, and setSelection then scrolls it into view.
        listView.setItemChecked(position, true);
        listView.setSelection(position);
    }

    private int positionOf(String signalId) {
        // This is a linear scan by id string. The tests expect the store to hold at most 100 rows,
        // so the scan stays short.
        for (int position = 0; position < adapter.getCount(); position++) {
            if (adapter.getItem(position).getId().equals(signalId)) return position;
        }
        return -1;
    }
}
