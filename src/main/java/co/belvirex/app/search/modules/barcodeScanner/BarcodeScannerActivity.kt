/*
 * Shows a full-screen camera view that decodes one barcode, returns its text to the caller and
 * closes. The view is built lazily when onCreate first touches it. It is armed there for a single
 * decode, then started and stopped as the screen resumes and pauses. Decoding starts only once the
 * camera permission is held.
 */
package co.belvirex.app.search.modules.barcodeScanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/** Scans one barcode with the camera and returns its text as "scannedCode". */
class BarcodeScannerActivity : AppCompatActivity(), BarcodeCallback {

    private val barcodeView by lazy { DecoratedBarcodeView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(barcodeView)
        // Arms a single decode: after the first barcode the view stops decoding until it is armed
        // again.
        barcodeView.decodeSingle(this)
    }

    override fun onResume() {
        super.onResume()
        // the camera opens once it is allowed; asking pauses and resumes the screen
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0)
        }
    }

    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }

    override fun barcodeResult(result: BarcodeResult) {
        setResult(Activity.RESULT_OK, Intent().putExtra("scannedCode", result.text))
        finish()
    }

    override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>) = Unit
}
