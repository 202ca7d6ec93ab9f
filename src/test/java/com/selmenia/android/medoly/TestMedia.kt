package com.selmenia.android.medoly

import android.graphics.Bitmap
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.id3.ID3v24Tag
import org.jaudiotagger.tag.images.ArtworkFactory
import java.io.File

/** Small files for the tests: MP3s of silent MPEG-1 layer III frames with ID3v2.4 tags, and one-colour PNGs. */
object TestMedia {
    /** One 128 kbit/s, 44.1 kHz frame: 417 bytes, 1152 samples. */
    private val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0x44 }

    /** Writes an MP3 of about [seconds] with the given tags; [picture] is embedded as the front cover. */
    fun mp3(file: File, seconds: Int = 3, title: String? = null, artist: String? = null, album: String? = null,
            track: Int? = null, lyrics: String? = null, picture: File? = null): File {
        file.parentFile?.mkdirs()
        file.outputStream().use { out -> repeat(seconds * 44100 / 1152 + 1) { out.write(frame) } }
        val audio = AudioFileIO.read(file)
        val tag = ID3v24Tag()
        title?.let { tag.setField(FieldKey.TITLE, it) }
        artist?.let { tag.setField(FieldKey.ARTIST, it) }
        album?.let { tag.setField(FieldKey.ALBUM, it) }
        track?.let { tag.setField(FieldKey.TRACK, it.toString()) }
        lyrics?.let { tag.setField(FieldKey.LYRICS, it) }
        picture?.let { tag.setField(ArtworkFactory.createArtworkFromFile(it)) }
        audio.tag = tag
        audio.commit()
        return file
    }

    /** Writes a small PNG of one [color]. */
    fun png(file: File, color: Int): File {
        file.parentFile?.mkdirs()
        val b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        b.eraseColor(color)
        file.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
