/*
 * Hosts a QR/barcode scanner screen built on the embedded zxing DecoratedBarcodeView and
 * CaptureManager, with a torch toggle button. onCreate wires up the view, hides the button when
 * the camera has no flash, then lets CaptureManager read the scan options from the launching
 * intent and start decoding. Each lifecycle callback is forwarded to CaptureManager after the
 * superclass call. No separate torch flag is kept: onTorchOn and onTorchOff set the button label,
 * and switchFlashlight reads that label to decide which way to switch.
 */
package com.welsania.estrazioni.Activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.welsania.estrazioni.R;

public class CustomScannerActivity extends Activity implements DecoratedBarcodeView.TorchListener{

    private DecoratedBarcodeView barcodeView;
    private CaptureManager captureManager;
    private Button flashButton;



    /**
     * switchFlashlight compares the button text with this same string resource, so the two must
     * stay the same resource.
     */
    @Override
    public void onTorchOn() {
        flashButton.setText(R.string.zxing_app_name);
    }

    @Override
    public void onTorchOff() {
        flashButton.setText(R.string.zxing_app_name2);
    }

    /**
     * Check if the device's camera has a Flashlight.
     * @return true if there is Flashlight, otherwise false.
     */
    private boolean hasFlashlight() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // Registering this activity as listener makes the button label follow every torch change,
        // whatever triggered it.
        barcodeView.setTorchListener(this);


        flashButton =   (Button) findViewById(R.id.zxing_flash_on);
        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!hasFlashlight()) {
            flashButton.setVisibility(View.GONE);
        }

        // initializeFromIntent must run before decode. It reads the options the caller put in the
        // intent, such as the prompt, timeout and barcode formats set by IntentIntegrator in
        // MainActivity.
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    /**
     * The scanner view gets the first chance to consume the key; only keys it does not handle
     * reach the default activity behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }



    /**
     * Takes a View so it can serve as a click handler. For example, with the torch on the label
     * equals zxing_app_name, so the click turns it off; onTorchOff then swaps the label.
     */
    public void switchFlashlight(View view) {
        String flashLabel = getString(R.string.zxing_app_name);
        // the label set by onTorchOn means the torch is currently on
        if ( flashLabel.equals(flashButton.getText())) {
            barcodeView.setTorchOff();
        } else {
            barcodeView.setTorchOn();
        }
    }
}
