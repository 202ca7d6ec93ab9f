package subtitleFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Stand-in for subtitleConverter's {@code subtitleFile.TimedTextFileFormat}, which Maven Central
 * does not serve here: a subtitle file format that can be read into captions.
 */
public interface TimedTextFileFormat {
    /**
     * Reads a subtitle file.
     *
     * @param fileName name of the file
     * @param is       contents of the file
     * @param charset  text encoding of the file
     */
    TimedTextObject parseFile(String fileName, InputStream is, Charset charset) throws IOException;
}
