package app.util;

/**
 * How a session check or login runs: plain (NONE), as a trading user, or with one of the
 * second-factor methods. toValue() is the code sent to the server as the 2FA flag.
 */
public enum LoadingMode {
    NONE(0), TRADING_USER(1), TWO_FA_MPIN_USER(2), TWO_FA_OTP(3), TWO_FA_TOTP(4), TWO_FA_FINGERPRINT_USER(5);

    private final int value;

    LoadingMode(int value) {
        this.value = value;
    }

    public int toValue() {
        return value;
    }
}
