// Stand-in for the emddf.api library, which no registry serves: reads a RIFF/WAVE file with its
// fmt, data, cue and LIST/adtl (labl, note) chunks.
package emddf.api.read;

import de.sciss.io.Marker;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Reader {

    protected ByteBuffer fmt;
    protected byte[] data = new byte[0];
    protected final List<Marker> labels = new ArrayList<>();
    protected final List<Marker> notes = new ArrayList<>();

    public Reader(File f) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (b.limit() < 12 || !id(b, 0).equals("RIFF") || !id(b, 8).equals("WAVE")) {
            throw new IOException(f + " is not a RIFF/WAVE file");
        }
        Map<Integer, Long> cues = new HashMap<>();
        List<Object[]> texts = new ArrayList<>();
        for (int p = 12; p + 8 <= b.limit(); ) {
            String id = id(b, p);
            int size = b.getInt(p + 4), body = p + 8;
            if (id.equals("fmt ")) {
                fmt = ByteBuffer.wrap(bytes(b, body, size)).order(ByteOrder.LITTLE_ENDIAN);
            } else if (id.equals("data")) {
                data = bytes(b, body, size);
            } else if (id.equals("cue ")) {
                for (int i = 0; i < b.getInt(body); i++) {
                    int point = body + 4 + 24 * i;
                    cues.put(b.getInt(point), b.getInt(point + 20) & 0xFFFFFFFFL);
                }
            } else if (id.equals("LIST") && id(b, body).equals("adtl")) {
                for (int q = body + 4; q + 8 <= body + size; q += 8 + ((b.getInt(q + 4) + 1) & ~1)) {
                    String text = new String(bytes(b, q + 12, b.getInt(q + 4) - 4), StandardCharsets.UTF_8);
                    texts.add(new Object[] { id(b, q), b.getInt(q + 8), text.replaceAll("\0+$", "") });
                }
            }
            p = body + ((size + 1) & ~1);
        }
        for (Object[] t : texts) {
            Marker m = new Marker(cues.getOrDefault(t[1], 0L), (String) t[2]);
            if (t[0].equals("labl")) {
                labels.add(m);
            } else if (t[0].equals("note")) {
                notes.add(m);
            }
        }
    }

    private static String id(ByteBuffer b, int p) {
        return new String(bytes(b, p, 4), StandardCharsets.US_ASCII);
    }

    private static byte[] bytes(ByteBuffer b, int p, int n) {
        byte[] out = new byte[n];
        b.get(p, out);
        return out;
    }

    public List<Marker> getLabels() {
        return labels;
    }

    public List<Marker> getNotes() {
        return notes;
    }

    public int getType() {
        return fmt.getShort(0) & 0xFFFF;
    }

    public int getNumChannels() {
        return fmt.getShort(2);
    }

    public int getRate() {
        return fmt.getInt(4);
    }

    public int getBitsPerSample() {
        return fmt.getShort(14);
    }

    public int getNumFrames() {
        return data.length / fmt.getShort(12);
    }

    public int getNumSamples() {
        return getNumFrames() * getNumChannels();
    }

    public void printSamples() {
        int width = (getBitsPerSample() + 7) / 8, frame = fmt.getShort(12);
        for (int i = 0; i < getNumFrames(); i++) {
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < getNumChannels(); c++) {
                long v = 0;
                for (int k = 0; k < width; k++) {
                    v |= (data[i * frame + c * width + k] & 0xFFL) << (8 * k);
                }
                v = width == 1 ? v : v << (64 - 8 * width) >> (64 - 8 * width);
                line.append(c == 0 ? "" : " ").append(v);
            }
            System.out.println(line);
        }
    }
}
