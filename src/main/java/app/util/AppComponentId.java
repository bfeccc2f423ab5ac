/*
 * Enumerates app components, each carrying a fixed integer from 0 (None) to 7 that toValue returns
 * as its numeric id.
 */
package app.util;

/**
 * Ids of the app's components.
 * 
 */
public enum AppComponentId {
	None(0), SplashScreen(1), Login(2), ManualDownload(3), NetworkStrengthService(4), 
		GcmNotificationIntentservice(5), GeneralSetting(6), UserInfo(7);
	
	private int stringValue;

	private AppComponentId(int Value) {
		this.stringValue = Value;
	}
	
	public int toValue() {
		return stringValue;
	}
}
