package util;

/**
 * The app's shared constants, implemented by the navigation drawer. Its one constant used so far,
 * the encryption key, is the AppConfig.encryptionKey setting.
 */
public interface AppConstants {
}
