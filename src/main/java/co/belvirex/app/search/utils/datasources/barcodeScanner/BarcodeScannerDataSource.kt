/*
 * Reports whether barcode scanning is on in the loaded settings; a missing app or settings block
 * counts as off.
 */
package co.belvirex.app.search.utils.datasources.barcodeScanner

import co.belvirex.app.utils.BelvirexConfiguration

interface BarcodeScannerDataSourceInterface {
    fun isEnabled(): Boolean
}

object BarcodeScannerDataSource : BarcodeScannerDataSourceInterface {
    override fun isEnabled(): Boolean = BelvirexConfiguration.app?.settings?.barcodeScannerEnabled == true
}
