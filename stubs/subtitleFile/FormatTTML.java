package subtitleFile;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Stand-in for subtitleConverter's {@code subtitleFile.FormatTTML}, which Maven Central does not
 * serve here: reads Timed Text Markup Language (TTML, .xml) files.
 * Captions are the &lt;p&gt; elements with their "begin" and "end" (or "dur") times; &lt;br/&gt;
 * breaks the text into lines.
 */
public class FormatTTML implements TimedTextFileFormat {
    private static final String NS_PARAMETER = "http://www.w3.org/ns/ttml#parameter";
    /** Clock time: hh:mm:ss, hh:mm:ss.fraction or hh:mm:ss:frames */
    private static final Pattern CLOCK = Pattern.compile("(\\d+):(\\d{2}):(\\d{2})(?:(\\.\\d+)|:(\\d+))?");
    /** Offset time: a number and a unit */
    private static final Pattern OFFSET = Pattern.compile("(\\d+(?:\\.\\d+)?)(h|m|s|ms|f|t)");

    private double frameRate;
    private double tickRate;

    @Override
    public TimedTextObject parseFile(String fileName, InputStream is, Charset charset) throws IOException {
        TimedTextObject tto = new TimedTextObject();
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(new InputSource(new InputStreamReader(is, charset))).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
        String rate = root.getAttributeNS(NS_PARAMETER, "frameRate");
        frameRate = rate.isEmpty() ? 30 : Double.parseDouble(rate);
        rate = root.getAttributeNS(NS_PARAMETER, "tickRate");
        tickRate = rate.isEmpty() ? 1 : Double.parseDouble(rate);

        NodeList paragraphs = root.getElementsByTagNameNS("*", "p");
        for (int i = 0; i < paragraphs.getLength(); i++) {
            Element p = (Element) paragraphs.item(i);
            Time start = time(p.getAttribute("begin"));
            Time end = p.hasAttribute("end") ? time(p.getAttribute("end"))
                    : new Time(start.mseconds + time(p.getAttribute("dur")).mseconds);
            Caption caption = new Caption(start, end);
            StringBuilder text = new StringBuilder();
            appendText(p, text);
            for (String line : text.toString().split("\n")) {
                caption.addLine(line.trim());
            }
            tto.add(caption);
        }
        return tto;
    }

    /** Adds the text of the element to the builder; a &lt;br&gt; adds a line break. */
    private static void appendText(Node node, StringBuilder text) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue().replaceAll("\\s+", " "));
            } else if ("br".equals(child.getLocalName())) {
                text.append('\n');
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                appendText(child, text);
            }
        }
    }

    /** Time from a TTML time expression */
    private Time time(String value) {
        value = value.trim();
        Matcher m = CLOCK.matcher(value);
        if (m.matches()) {
            int ms = 0;
            if (m.group(4) != null) {
                ms = (int) Math.round(Double.parseDouble(m.group(4)) * 1000);
            } else if (m.group(5) != null) {
                ms = (int) Math.round(Integer.parseInt(m.group(5)) * 1000 / frameRate);
            }
            return Time.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), ms);
        }
        m = OFFSET.matcher(value);
        if (m.matches()) {
            double number = Double.parseDouble(m.group(1));
            switch (m.group(2)) {
                case "h": return new Time((int) Math.round(number * 3600000));
                case "m": return new Time((int) Math.round(number * 60000));
                case "s": return new Time((int) Math.round(number * 1000));
                case "ms": return new Time((int) Math.round(number));
                case "f": return new Time((int) Math.round(number * 1000 / frameRate));
                default: return new Time((int) Math.round(number * 1000 / tickRate));
            }
        }
        return new Time(0);
    }
}
