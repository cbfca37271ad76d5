package lorlador.mobile.dani.entities;

/**
 * Output of the app's Encryption.encryptData: the same pair as the audio player's.
 */
public class EncryptedData extends lorlador.mobile.lib.audioplayer.Helpers.EncryptedData {
}
