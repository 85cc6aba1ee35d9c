/*
 * Splash screen that downloads the app status JSON. Depending on the state it stays with a
 * message, ends the process, or, after a minimum display time, moves to the main screen or the age
 * check. StatusCheckTask records a start time on the UI thread and parses status, version and
 * message into the shared appStatus on a worker thread. Back on the UI thread it measures the
 * elapsed time and calls startNextScreen, or shows a retry button that restarts the same task when
 * a network is available. The delayed move is posted on handler, which onDestroy clears.
 */
package com.welsania.estrazioni.Activity;

import app.lottery.Over18Preferences;
import app.lottery.ApiUrls;
import app.lottery.NetworkChecker;
import app.lottery.FontPaths;
import app.lottery.Status;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsania.estrazioni.MainActivity;
import com.welsania.estrazioni.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Schermata iniziale.
 * Scarica un file json con lo stato dell'applicazione.
 * In base allo stato della app l'applicazione farà le sue scelte.
 */
public class Splash1 extends Activity {

    /**
     * Written by fetchStatus on the worker thread and read on the UI thread by onStatusResult and
     * startNextScreen; created in onCreate before any task starts.
     */
    public Status appStatus;

    /**
     * Target total time on screen, counted from the start of the status request; the remaining
     * wait is this minus the request time.
     */
    private final int splashDurationMs =  3800;

    ImageView logoView ;
    TextView titleView ;
    TextView messageView ;
    TextView statusView ;

    private String logTag = Splash1.class.getSimpleName();

    /**
     * startTimeMillis, endTimeMillis and elapsedMillis are shared by the task and startNextScreen;
     * each run of the task overwrites them.
     */
    private long startTimeMillis = 0;

    /** Holds the scheduled move to the next screen, so leaving the splash can drop it. */
    private final Handler handler = new Handler();
    private long endTimeMillis = 0;
    private long elapsedMillis ;

    /**
     * A new instance is created for every attempt, since an AsyncTask can execute only once.
     */
    private class StatusCheckTask extends AsyncTask<String,Void,String> {

        //ASYNC TASK

        @Override
        protected void onPreExecute() {
            // Taken on the UI thread just before the request, so the measured time covers the
            // whole download and parse, and each retry restarts the clock.
            startTimeMillis = System.currentTimeMillis();
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchStatus(params);
        }

        protected void onProgressUpdate(Void... progress) {
            handleProgress(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            onStatusResult(result);
        }

        // Downloads the application status json.
        private String downloadStatus() throws IOException {
            InputStream is = null;

            try {
                URL statusUrl = new URL(ApiUrls.versionUrl);
                HttpURLConnection conn = (HttpURLConnection) statusUrl.openConnection();
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);

                // Starts the query
                conn.connect();
                // The response code is only logged; for an error status getInputStream below
                // throws IOException, which fetchStatus catches.
                int response = conn.getResponseCode();
                Log.d(logTag, "The response is: " + response);
                is = conn.getInputStream();

                // Convert the InputStream into a string
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                StringBuilder builder = new StringBuilder();

                String line;
                // readLine strips line breaks, so the lines are joined with no separator.
                while ((line = reader.readLine()) != null) {
                    builder.append(line  );
                }
                is.close();

                return new String(builder);

            } finally {
                // Closes the stream on every exit path, including when reading throws.
                if (is != null) {
                    is.close();
                }
            }
        }

        /**
         * The parameters are not read. Any failure returns "ERRORE" and success returns
         * "OK_STATUS_ASYNC_TASK", the only result onStatusResult treats as success.
         */
        protected String fetchStatus(String[] parameters ) {
            //I valori ceh arrivano da un async task sono in background
            try {
                String jsonString = downloadStatus();

                Log.d(logTag, jsonString);

                JSONObject jsonObject = new JSONObject(jsonString);

                // getString throws when a key is missing, and appStatus is written only after all
                // three keys have been read.
                String status = jsonObject.getString("status");
                String version = jsonObject.getString("version");
                String message = jsonObject.getString("message");

                Log.d(logTag, "status:  " + status);
                Log.d(logTag, "version:  " + version );
                Log.d(logTag, "message:  " + message );

                //Settare le variabili
                appStatus.state = status;
                // startNextScreen parses the version as a float.
                appStatus.version = version;
                appStatus.message = message;

                Log.d(logTag, "stato:  " + appStatus.toString() );

            } catch (Exception e) {
                Log.d(logTag, "Errore:  " + e.getMessage() );
                return "ERRORE";
            }

            return "OK_STATUS_ASYNC_TASK";

        }

        protected void handleProgress(Void... progress) {
        }

        protected void onStatusResult(String result) {

            // Runs before the result check, so after a failure it shows whatever appStatus.message
            // held before, since fetchStatus writes it only after a full parse.
            messageView.setText(appStatus.message );

            endTimeMillis = System.currentTimeMillis();
            // Example: a start of 1000 and an end of 2200 give elapsedMillis 1200, which
            // startNextScreen uses for the remaining wait.
            elapsedMillis = endTimeMillis - startTimeMillis;

            Log.d(logTag, result) ;
            Log.d(logTag, "time_start:  " + startTimeMillis );
            Log.d(logTag, "time_end: " +endTimeMillis);
            Log.d(logTag, "tempo_di_esecuzione: " + elapsedMillis ) ;

            // Any other result, such as "ERRORE", shows a network error and the retry button.
            if (result.equals("OK_STATUS_ASYNC_TASK")) {
                startNextScreen();
            }
            else {
                statusView.setText( "Oops ! si è verificato un errore di rete."   );

                showRetryButton();
            }

        }
    }

    /**
     * Reached only after a successful parse. STATE_NOK keeps the splash open with a message and no
     * navigation, STATE_CRASH ends the process, and any other state continues to the next screen.
     */
    public void startNextScreen()
    {
        Log.d(logTag, "stato:  " + appStatus.toString() );

        if ( appStatus.state.equals(Status.STATE_NOK)){
            statusView.setText( "APPLICAZIONE NON DISPONIBILE !"  );
        }
        else if ( appStatus.state.equals(Status.STATE_CRASH)) {
            finish();
            // System.exit(0) ends the whole process after finish, so no other screen opens.
            System.exit(0);
        }
        else {

            // Compared as floats: an app version "1.2" against a server version "1.3" shows the
            // update toast, while an equal or newer app version skips it.
            float newVersion =  Float.parseFloat( appStatus.version ) ;
            float currentVersion =     Float.parseFloat( ApiUrls.appVersion ) ;

            if ( currentVersion <   newVersion   )
            {
                Toast.makeText(Splash1.this, "Su Google Play è disponibile una nuova versione !\r\n Aggiorna subito l'app :-)"  ,    Toast.LENGTH_LONG  ).show();
            }

            long goTime ;

            // A request of 3000 ms or more goes at once; otherwise the wait is splashDurationMs
            // minus elapsed, so 1200 ms elapsed waits 2600 ms and 2999 ms waits 801 ms.
            if (elapsedMillis >=   3000   ){
                Log.d(logTag, "tempo_di_attesa_prima_di_partire :" + (  0 ) )  ;
                goTime =  0 ;
            }
            else{
                Log.d(logTag, "tempo_di_attesa_prima_di_partire :" + (  splashDurationMs - elapsedMillis ) )  ;
                goTime =  splashDurationMs - elapsedMillis ;
            }


            // Even with goTime 0 the runnable is posted, so it runs on a later pass of the main
            // loop rather than inside this call.
            handler.postDelayed(new Runnable(){
                @Override
                public void run()
                {
                    // call finished to this activity on display
                    finish();

                    // controllo dell'età: si va alla main o alla verifica dei 18 anni
                    Over18Preferences over18Preferences = new Over18Preferences ();

                    // The flag is read with the application context; only a value equal to
                    // TRUE_VALUE leads to MainActivity, and anything else leads to the age check
                    // screen.
                    boolean is18YearsOld =  over18Preferences.isOver18Confirmed(getApplicationContext()    ) ;
                    Intent i;

                    Log.d(logTag, "è maggiorenne "    + is18YearsOld   ) ;

                    if (  is18YearsOld == Over18Preferences.TRUE_VALUE   ){
                            Log.d(logTag, "è maggiorenne!  is18YearsOld:"    + is18YearsOld   ) ;
                            i = new Intent( Splash1.this, MainActivity.class );
                    }
                    else{
                            Log.d(logTag, "è minorenne! is18YearsOld:"    + is18YearsOld   ) ;
                            i = new Intent( Splash1.this, ActivityChech18Years.class );
                    }

                    startActivity(i );
                }
            }, goTime ) ;

        }

    }

    /**
     * Offline, only a toast appears and the retry button stays visible for another try.
     */
    public void retryConnection() {

        if (   !new NetworkChecker().isNetworkAvailable(this)  ){
            Toast.makeText(  this,  "Non sei connesso ad internet"  ,    Toast.LENGTH_LONG  ).show();
        }
        else{
            // Hidden while the request runs, so one tap starts one retry; an error shows it again.
            findViewById(R.id.imageView).setVisibility(View.GONE);
            new StatusCheckTask().execute("");
        }
    }

    /**
     * Each call replaces the previous click listener, so repeated errors leave only one retry
     * action on the button.
     */
    public void showRetryButton() {

        ImageView refreshButton = (ImageView) findViewById(R.id.imageView);

        refreshButton.setVisibility(View.VISIBLE);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryConnection();
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash1);

        titleView = (TextView) findViewById( R.id.anap_title );
        messageView = (TextView) findViewById(R.id.anap_message  );
        statusView = (TextView) findViewById(R.id.anap_status  );

        Typeface typeface = Typeface.createFromAsset(getAssets(), FontPaths.getAppFontPath());
        titleView.setTypeface(typeface);
        messageView.setTypeface(typeface);
        statusView.setTypeface(typeface);

        // Created before the task starts, since fetchStatus writes into this object rather than
        // creating one.
        appStatus = new Status();

        //Check Status

        logoView = (ImageView) findViewById(R.id.appIcon);


        // Offline at launch, no request is made; only a prompt and the retry button appear.
        if (!new NetworkChecker().isNetworkAvailable(this)){
            statusView.setText("TRAFFICO DATI NON ATTIVO !\r\nPREMI IL PULSANTE REFRESH ..."  );
            showRetryButton();
        }
        else{
            new StatusCheckTask().execute("");
        }



    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
