/*
 * Shows an age-confirmation screen with a confirm button and an exit button. Confirm stores the
 * true value through Over18Preferences and reads it back only to log it. It then opens
 * MainActivity, but only when a network is available; otherwise it shows a toast and stays here.
 * Exit stores the false value, logs it the same way and closes this screen.
 */
package com.welsania.estrazioni.Activity;

import app.lottery.NetworkChecker;
import app.lottery.Over18Preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welsania.estrazioni.MainActivity;
import com.welsania.estrazioni.R;

public class ActivityChech18Years extends Activity {

    TextView titleView;
    Button confirmButton;
    Button exitButton;

    private String logTag = ActivityChech18Years.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_check_over18);

        titleView = (TextView) findViewById(R.id.title);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        exitButton = (Button) findViewById(R.id.btnExit);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Over18Preferences over18Pref = new Over18Preferences();
                // The flag is saved before the network check, so the confirmation is kept even
                // when the device is offline.
                over18Pref.setOver18Confirmed(getApplicationContext(), Over18Preferences.TRUE_VALUE);

                //check se utente è MAGGIORENNE
                boolean confirmedOver18 = over18Pref.isOver18Confirmed(getApplicationContext());
                Log.d(logTag, "è maggiorenne " + confirmedOver18);

                NetworkChecker checker = new NetworkChecker();
                boolean isConnected = checker.isNetworkAvailable(getApplicationContext());

                // Offline, the click ends here with the flag already stored, and the user stays on
                // this screen to retry.
                if (! isConnected ) {
                    Toast.makeText(getApplicationContext(), "Non sei connesso ad internet", Toast.LENGTH_LONG).show();
                    return;
                }

                // This activity is not finished, so pressing back from MainActivity returns to the
                // age check.
                Intent myIntent = new Intent(ActivityChech18Years.this, MainActivity.class);
                startActivity(myIntent);

            }
        });


        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Over18Preferences over18Pref = new Over18Preferences();
                over18Pref.setOver18Confirmed(getApplicationContext(),Over18Preferences.FALSE_VALUE);
                boolean confirmedOver18 = over18Pref.isOver18Confirmed(getApplicationContext());
                Log.d(logTag, "è maggiorenne " + confirmedOver18);
                // finish closes only this activity; the false value stays stored in preferences.
                finish();
            }
        });
    }


}
