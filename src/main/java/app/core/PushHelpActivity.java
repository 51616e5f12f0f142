/*
 * Builds the screen's LocationTracker from a message formatter, the battery service, the location
 * service and the emergency contact repository. It then wires a contact list with SMS enabled and
 * an SMS sender as its listener, and shows the tracker's status text as the help message. Locating
 * starts last, after both observers are registered.
 */
package app.core;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.BatteryService;

/**
 * The get-help screen: the emergency contacts with call and SMS buttons, and the help message with
 * the current position that an SMS sends.
 */
public final class PushHelpActivity extends AppCompatActivity {
    private LocationTracker viewModel;

    /**
     * Static accessor for code outside the activity; it returns null before onCreate has run.
     */
    public static LocationTracker getViewModel(PushHelpActivity activity) {
        return activity.viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haf_activity_get_help);
        viewModel = new LocationTracker(new EmergencyMessageFormatter(this), new BatteryService(this),
                LocationServiceFactory.getLocationService(this), EmergencyContactRepository.getInstance(this), this);

        HelpContactAdapter adapter = new HelpContactAdapter();
        // Switched on before the adapter is attached, so the first rows drawn already include the
        // SMS button.
        adapter.smsEnabled = true;
        adapter.setListener(new EmergencySmsSender(this));
        RecyclerView list = findViewById(R.id.get_help_contact_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Every update replaces the whole contact list and redraws all rows.
        viewModel.getEmergencyContacts().observe(this, contacts -> {
            adapter.emergencyContacts = contacts;
            adapter.notifyDataSetChanged();
        });

        TextView message = findViewById(R.id.get_help_message);
        viewModel.getStatusText().observe(this, message::setText);
        findViewById(R.id.get_help_close).setOnClickListener(new FinishOnClickListener(this));
        // Started only after the contact and status observers are registered.
        viewModel.startLocating();
    }
}
