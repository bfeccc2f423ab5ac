/*
 * Listens for radio signal changes. For GSM readings it converts the raw strength into 0 to 4 bars
 * using the cell generation read at construction, then passes the bars and the raw value to the
 * context, which must implement PairCallback. Non-GSM readings are not reported.
 */
package app.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import app.util.NetworkUtils;
import callbacks.PairCallback;

public class SignalStrengthListener extends PhoneStateListener {

	/**
	 * Static, so it is shared by every listener instance and holds the last GSM reading from any
	 * of them.
	 */
	static private int lastGsmSignal;
	Context context;
	int networkType;

	public SignalStrengthListener(Context context){
		this.context=context;
		networkType= NetworkUtils.getCellGeneration(context);
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		// get the signal strength (a value between 0 and 31)
		if (signalStrength.isGsm()) {
			lastGsmSignal = signalStrength.getGsmSignalStrength();
			int bars=toBars(lastGsmSignal,networkType);
			((PairCallback)context).onPair(bars,lastGsmSignal);

		} else {
			signalStrength.getCdmaDbm();
		}


	}

	/**
	 * 99 (unknown) becomes -1, which gives 0 bars, and generations other than 2, 3 or 4 always
	 * give 0. For generations 2 and 3, raw 12 or more gives 4 bars, 8 gives 3, 5 gives 2 and 4
	 * gives 1. For generation 4, raw 9 gives 3 bars and 5 gives 2.
	 */
	public int toBars(int gsmSignal,int networkType) {
		if(gsmSignal==99)
			gsmSignal=-1;
		int bars=0;
		switch(networkType){
			case 2:
			case 3:
				if(gsmSignal<=2||gsmSignal==-1)
					bars=0;
				else if (gsmSignal >= 12) bars =4;
				else if (gsmSignal >= 8) bars = 3;
				else if (gsmSignal >= 5) bars = 2;
				else  bars = 1;
				break;
			case 4:
				if(gsmSignal<=2||gsmSignal==-1)
					bars=0;
				else if (gsmSignal >= 10) bars =4;
				else if (gsmSignal >= 8) bars = 3;
				else if (gsmSignal >= 2) bars = 2;
				else  bars = 1;

				break;

		}

		return bars;
	}
}
