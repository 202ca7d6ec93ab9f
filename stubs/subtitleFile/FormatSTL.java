package subtitleFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for subtitleConverter's {@code subtitleFile.FormatSTL}, which Maven Central does not
 * serve here: reads EBU subtitle data exchange files (EBU Tech 3264, .stl).
 * A 1024-byte GSI block gives the frame rate ("STL25.01", "STL30.01") and the start-of-programme
 * time code; then each 128-byte TTI block gives a caption's time codes (hours, minutes, seconds,
 * frames) and 112 bytes of its text, continued in the next block until the extension block
 * number is 0xFF. 0x8A breaks a line; the text bytes are read in the given charset.
 */
public class FormatSTL implements TimedTextFileFormat {

    @Override
    public TimedTextObject parseFile(String fileName, InputStream is, Charset charset) throws IOException {
        TimedTextObject tto = new TimedTextObject();
        byte[] gsi = new byte[1024];
        if (!read(is, gsi)) {
            return tto;
        }
        int fps = Integer.parseInt(new String(gsi, 6, 2, StandardCharsets.US_ASCII));
        // Start-of-programme time code "HHMMSSFF": times are taken from it.
        String tcp = new String(gsi, 256, 8, StandardCharsets.US_ASCII);
        int programStart = tcp.matches("\\d{8}") ? Time.of(Integer.parseInt(tcp.substring(0, 2)),
                Integer.parseInt(tcp.substring(2, 4)), Integer.parseInt(tcp.substring(4, 6)),
                Integer.parseInt(tcp.substring(6, 8)) * 1000 / fps).mseconds : 0;

        byte[] tti = new byte[128];
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        while (read(is, tti)) {
            int extension = tti[3] & 0xFF;
            // 0xFE: user data; comment flag set: a comment, not a caption
            if (extension == 0xFE || tti[15] != 0) {
                continue;
            }
            text.write(tti, 16, 112);
            if (extension != 0xFF) {
                continue;
            }
            Caption caption = new Caption(new Time(time(tti, 5, fps) - programStart), new Time(time(tti, 9, fps) - programStart));
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (byte b : text.toByteArray()) {
                int c = b & 0xFF;
                if (c == 0x8A) {
                    addLine(caption, line, charset);
                } else if (c < 0x20) {
                    line.write(' '); // teletext attributes take a space
                } else if (c < 0x7F || c >= 0xA0) {
                    line.write(c);
                }
            }
            addLine(caption, line, charset);
            text.reset();
            tto.add(caption);
        }
        return tto;
    }

    private static void addLine(Caption caption, ByteArrayOutputStream line, Charset charset) {
        String text = new String(line.toByteArray(), charset).trim();
        line.reset();
        if (!text.isEmpty()) {
            caption.addLine(text);
        }
    }

    /** Milliseconds of the time code at the given offset: hours, minutes, seconds, frames */
    private static int time(byte[] block, int offset, int fps) {
        return Time.of(block[offset], block[offset + 1], block[offset + 2], block[offset + 3] * 1000 / fps).mseconds;
    }

    /** Fills the block from the stream; false at the end of the stream. */
    private static boolean read(InputStream is, byte[] block) throws IOException {
        int length = 0;
        while (length < block.length) {
            int count = is.read(block, length, block.length - length);
            if (count < 0) {
                return false;
            }
            length += count;
        }
        return true;
    }
}
