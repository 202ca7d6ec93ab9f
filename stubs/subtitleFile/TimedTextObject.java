package subtitleFile;

import java.util.TreeMap;

/**
 * Stand-in for subtitleConverter's {@code subtitleFile.TimedTextObject}, which Maven Central does
 * not serve here: the captions read from a subtitle file.
 */
public class TimedTextObject {
    /** Captions by start time (milliseconds), in time order */
    public final TreeMap<Integer, Caption> captions = new TreeMap<>();

    /** Adds a caption; one that starts at the same time as another goes one millisecond later. */
    void add(Caption caption) {
        int key = caption.start.mseconds;
        while (captions.containsKey(key)) {
            key++;
        }
        captions.put(key, caption);
    }
}
