// Stand-in for the NSDL eSign SDK's signing screen (no public artifact; an Aadhaar-based signing
// service, not rebuilt): it signs nothing and returns RESULT_CANCELED to its caller.
package com.nsdl.egov.esignaar;

import android.app.Activity;
import android.os.Bundle;

public class NsdlEsignActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
