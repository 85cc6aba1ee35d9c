/*
 * Main screen of the app. Drawer items swap a fragment into fragment_container and set the toolbar
 * title. The floating button starts a QR scan through zxing's IntentIntegrator, using
 * CustomScannerActivity. onActivityResult rejects WinBox codes, works out the game type from the
 * scanned text and starts the matching verification task, or shows a toast when that code form
 * cannot be verified. The toolbar title is saved under "title" so a recreated activity shows it
 * again next to its restored fragment.
 */
package com.welsania.estrazioni;

import app.task.AltTicketVerifyTask;
import app.task.BarcodeVerifyTask;
import app.task.QrCodeVerifyTask;
import app.task.ResultNotifyTask;
import app.task.SuperEnalottoResultTask;
import app.task.TicketVerifyTask;
import app.task.VinciCasaTask;

import app.ui.DrawArchiveFragment;
import app.ui.DrawStatsFragment;
import app.ui.ExtractionFeedFragment;
import app.ui.ExtractionListFragment;
import app.ui.ExtractionWebFragment;
import app.ui.LastExtractionFragment;
import app.ui.LatestDrawFragment;
import app.ui.LotteryFragment;
import app.ui.RateFragment;
import app.ui.WebResultFragment;

import app.lottery.FormatUtils;
import app.lottery.GameType;
import app.lottery.QrCodeParser;
import app.lottery.QrDrawReference;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welsania.estrazioni.Activity.CustomScannerActivity;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public String logTag = MainActivity.class.getSimpleName();

    /**
     * Inflates main_overview into the action bar; returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_overview, menu);
        return true;
    }

    /**
     * Main Menu Handler
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // action_qrcode is consumed here with no further action.
        if (id == R.id.action_qrcode) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each branch picks a fragment and a title. An unknown id leaves fragment null and the title
     * as app_name, so the title changes but the container keeps its current fragment. The drawer
     * still closes.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        Fragment fragment = null;
        String title = getString(R.string.app_name);


        if (id == R.id.nav_lastextraction) {
            fragment = new LastExtractionFragment();
            title = "Estrazioni";
        } else if (id == R.id.nav_archive_otto) {
            fragment = new DrawArchiveFragment();
            title = "Archivio SuperEnalotto";
        } else if (id == R.id.nav_archive_lotto) {
            fragment = new ExtractionWebFragment();
            title = "Archivio Lotto";
        } else if (id == R.id.nav_archive_lottery) {
            fragment = new LotteryFragment();
            title = "Archivio 10eLotto";
        } else if (id == R.id.nav_archive_drawstats) {
            fragment = new DrawStatsFragment();
            title = "Archivio VinciCasa";
        } else if (id == R.id.nav_lastextractionmulti) {
            fragment = new LatestDrawFragment();
            title = "Archivio SiVinceTutto";
        } else if (id == R.id.nav_archive_jackpot) {
            fragment = new ExtractionListFragment();
            title = "Archivio EuroJackpot";
        } else if (id == R.id.nav_archive_rss) {
            fragment = new ExtractionFeedFragment();
            title = "Archivio MillionDay";
        } else if (id == R.id.nav_archive_scontrini) {
            fragment = new WebResultFragment();
            title = "Verifica Vincite";
        } else if (id == R.id.nav_rate_google_play) {
            fragment = new RateFragment();
            title = "Votaci su Google Play";
        }

        // set the toolbar title
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        // replace keeps a single fragment in the container. No back stack entry is added, so back
        // leaves the activity instead of stepping through earlier fragments.
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.commit();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Scans QR codes only, with a 15000 ms (15 s) timeout, no beep and the orientation unlocked.
     * CustomScannerActivity reads these options, and the result comes back in onActivityResult.
     */
    public void startQrScan(){
        new IntentIntegrator(MainActivity.this)
                .setOrientationLocked(false)
                .setTimeout(15000L)
                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                .setPrompt("Inquadra il Qr Code presente sulla schedina")
                .setCaptureActivity(CustomScannerActivity.class)
                .setBeepEnabled(false)
                .initiateScan();
     }

    //fragment WebResultFragment
    public void showVerificaVincite(String gameType,String betData) {
        // Does the same as the "Verifica Vincite" drawer item, but first sets the game type and
        // bet data on the fragment before committing it.
        WebResultFragment fragment =  new WebResultFragment();
        fragment.gameType = gameType;
        fragment.betData = betData;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Verifica Vincite");
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null for results that did not come from IntentIntegrator's request, so those are
        // ignored.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null) {
            String qrcode = scanResult.getContents();
            // Null contents means the scan was cancelled or timed out, which leads to the retry
            // toast in the else branch.
            if (qrcode != null) {

                // WinBox codes are rejected before the game type is worked out.
                if ( QrCodeParser.isQwQr(qrcode) ) {
                    Toast.makeText(this, "L'app NON consente la verifica del WinBox!", Toast.LENGTH_LONG).show();
                    return;
                }

                // The checks below are separate ifs comparing gameType, which must not be null
                // since equals is called on it. Because gameType holds one value, only one game
                // block runs.
                String gameType  =  FormatUtils.getGameFromUrl(qrcode);
                if (gameType.equals(GameType.SUPER_ENALOTTO)) {
                    // betData is parsed once and shared. The SN and Game11 checks are independent
                    // ifs, so a code that matched both would start both tasks.
                    String betData = QrCodeParser.parseSuperEnalottoCode(qrcode);
                    if (QrCodeParser.isSuperEnalottoSnQr(qrcode)) {
                        new app.task.BarcodeVerifyTask(betData, this).execute();
                    }
                    if (QrCodeParser.isGame11Qr(qrcode)) {
                        new app.task.SuperEnalottoResultTask(betData, this).execute();
                    }
                }
                if (gameType.equals(GameType.VINCI_CASA)) {
                    QrCodeParser.parseVinciCasaCode(qrcode);
                    if (QrCodeParser.isVinciCasaSnQr(qrcode)) {
                        // The SN and Game55 VinciCasa forms only get a toast; no task starts for
                        // them.
                        Toast.makeText(this, "Non è possibile effettuare la verifica", Toast.LENGTH_LONG).show();
                    }

                    if (QrCodeParser.isGame55Qr(qrcode)) {
                        Toast.makeText(this, "Non è possibile effettuare la verifica", Toast.LENGTH_LONG).show();
                    }

                    if (QrCodeParser.isGame19Qr(qrcode)) {
                        Log.d(logTag, "isNewTypeVinciCasaRev1");
                        // Only the Game19 form is parsed into a draw reference, which is what
                        // VinciCasaTask receives.
                        QrDrawReference qrDrawReference = QrCodeParser.parseDrawReference(qrcode);
                        Log.d(logTag, qrDrawReference.toString());
                        new VinciCasaTask(qrDrawReference, this).execute();
                    }
                }

                if (gameType.equals(GameType.TEN_LOTTO)) {
                    // The 10eLotto, Lotto and MillionDay tasks receive the raw QR text, while
                    // EuroJackpot gets a draw reference parsed from it.
                    new QrCodeVerifyTask(qrcode, this).execute();
                }

                if (gameType.equals(GameType.LOTTO)) {
                    new TicketVerifyTask(qrcode, this).execute();
                }

                if (gameType.equals(GameType.MILLION_DAY)) {
                    new AltTicketVerifyTask(qrcode, this).execute();
                }

                if (gameType.equals(GameType.EURO_JACKPOT)) {
                        String drawRef = QrCodeParser.parseEuroJackpotCode(qrcode);
                        new ResultNotifyTask(drawRef, this).execute();
                }

            }else{
                Toast.makeText(this, "Scansione fallita, ripetere la scansione.", Toast.LENGTH_LONG).show();
                Log.d(logTag, "Scansione fallita, ripetere la scansione.");
            }
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only when the drawer is closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setup top toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startQrScan();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer, and syncState matches the
        // icon to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Selecting the first menu item by hand fills the empty container at start. It also sets
        // the first title. A recreated activity keeps the restored fragment and its title.
        if (savedInstanceState == null)
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
        else
            getSupportActionBar().setTitle(savedInstanceState.getCharSequence("title"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the title shown with the fragment that the FragmentManager
        // restores.
        outState.putCharSequence("title", getSupportActionBar().getTitle());
    }
}
