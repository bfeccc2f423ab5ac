package com.cynolin.uao.identity;

/**
 * Told what the scan of an Aadhaar QR code gave: its data, or why it could not be read.
 */
public interface IAadharScanListener {
    void successfulScanWith(AadharData aadharData);

    void failedScanWith(String message);
}
