package lorlador.mobile.lib.audioplayer.ModelLayer.Enums;

/**
 * Where media data came from: the device's store or the server.
 */
public enum Source {
    local,
    network
}
