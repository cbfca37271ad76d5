/*
 * Pairs an audio file's name with its path as one mutable data value; equality compares both
 * fields.
 */
package lorlador.mobile.dani.shima.audio.model

data class MyAudioModel(
    var fileName: String,
    var filePath: String
)
