/*
 * Reads an identity QR code and turns it into an AadharData object. requestAadharScan stores the
 * listener and asks for camera permission; once permission is granted, scanAadhar launches the
 * barcode scanner limited to QR codes. The result comes back in onActivityResult, and
 * processScannedData parses the scanned text as XML, copying the attributes of each
 * PrintLetterBarcodeData element into a map. The map is converted to JSON and then to AadharData
 * with the app's Gson. Parse or conversion errors go to failedScanWith, while a scan with no
 * matching attributes produces no callback at all.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.util.Log;

import com.cynolin.uao.identity.AadharData;
import com.cynolin.uao.identity.IAadharScanListener;
import com.cynolin.uao.perms.IRequestPermissionListener;
import com.cynolin.uao.perms.PermRequestCode;
import com.cynolin.uao.util.AppGsonTypeAdapter;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.integration.android.IntentIntegrator;

public class CommonActivityIdentify extends CommonActivity {

	/**
	 * Set by requestAadharScan and read when the scan result arrives, so a later request replaces
	 * the target for any scan still pending.
	 */
	private IAadharScanListener aadharScanListener;

	private void processScannedData(String scanData) {
		try {
			// Repair a malformed XML declaration in the scanned data
			if (scanData.contains("</?xml")) {
				scanData = scanData.replace("</?xml", "<?xml");
			}
			AadharData aadharData = null;
			// Keeps attributes in document order; if an attribute name appears again, the later
			// value overwrites the earlier one.
			Map<String, String> treeMap = new LinkedHashMap<String, String>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(scanData));
			int eventType = -1;
			// Reads the current event and then advances; it stops at END_DOCUMENT. Malformed input
			// throws here and ends up in the catch below.
			while (true) {
				eventType = parser.getEventType();
				if (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_DOCUMENT) {
						Log.i(getClass().getSimpleName(), "Start document");
					} else if (eventType == XmlPullParser.START_TAG) {
						// The tag name is matched ignoring case. For example,
						// <PrintLetterBarcodeData a="1" b="x"/> gives the map {a=1, b=x}, which
						// becomes the JSON {"a":"1","b":"x"}.
						if (parser.getName().equalsIgnoreCase("PrintLetterBarcodeData")) {
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								String attributeName = parser.getAttributeName(i);
								String attributeValue = parser.getAttributeValue(i);
								treeMap.put(attributeName, attributeValue);
							}
						}
					} else if (eventType == XmlPullParser.END_TAG) {
						if (parser.getName().equalsIgnoreCase("PrintLetterBarcodeData")) {
						}
					}
					parser.next();
					continue;
				} else {
					break;
				}
			}

			// With no matching attributes, neither callback runs.
			if(!treeMap.isEmpty()) {
				JSONObject jsonObject = new JSONObject(treeMap);
				aadharData = AppGsonTypeAdapter.getGson().fromJson(jsonObject.toString(), AadharData.class);
				if(aadharScanListener != null) {
					aadharScanListener.successfulScanWith(aadharData);
				}
			}
		}
		catch (Exception e) {
			if(aadharScanListener != null) {
				aadharScanListener.failedScanWith(e.getMessage());
			}
		}
	}

	private void scanAadhar() {
		IntentIntegrator qrCodeScan = new IntentIntegrator(this);
		qrCodeScan.setDesiredBarcodeFormats("QR_CODE");
		qrCodeScan.setPrompt("Scan a Aadhaarcard QR Code");
		qrCodeScan.setCameraId(0);
		qrCodeScan.initiateScan();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with this request code are treated as scans; a cancelled scan has null
		// contents and is ignored.
		if (requestCode == 49374) {
			final IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (scanResult.getContents() != null) {
				processScannedData(scanResult.getContents());
			}
		}
	}

	public void requestAadharScan(IAadharScanListener aadharScanListener) {
		this.aadharScanListener = aadharScanListener;
		requestPermission(PermRequestCode.Camera, new IRequestPermissionListener() {
			@Override
			public void onPermSuccess(PermRequestCode requestCode) {
				// A camera permission denial reports nothing to the listener.
				if(CommonActivityIdentify.this.aadharScanListener != null) scanAadhar();
			}

			@Override
			public void onPermFailure(PermRequestCode requestCode) {

			}
		});
	}

}
