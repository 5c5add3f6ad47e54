package customer.enterprise.keeveecs.webriver.in.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR scanner for attendance: zxing-android-embedded's capture screen, which hands the scanned
 * text back as its result for IntentIntegrator.parseActivityResult.
 */
public class QRScannerActivity extends CaptureActivity {
}
