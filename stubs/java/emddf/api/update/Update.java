// Stand-in for the emddf.api library, which no registry serves: adds labels to a WAVE file read
// as Reader reads it and writes the result beside it as its name plus "-update.wav".
package emddf.api.update;

import de.sciss.io.Marker;

import emddf.api.read.Reader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Update extends Reader {

    private final int offset;
    private final String target;

    public Update(int offset, String path, String fileName) throws IOException {
        super(new File(path + fileName + ".wav"));
        this.offset = offset;
        target = path + fileName + "-update.wav";
    }

    public void addLabel(long position, String name) {
        long pos = position + offset;
        if (pos < 0 || pos >= 1L << 32) {
            throw new IllegalArgumentException("position " + pos + " cannot be held by a cue point");
        }
        labels.add(new Marker(pos, name));
    }

    public void saveChanges() throws IOException {
        List<Marker> all = new ArrayList<>(labels);
        all.addAll(notes);
        ByteArrayOutputStream cue = new ByteArrayOutputStream();
        ByteArrayOutputStream adtl = new ByteArrayOutputStream();
        cue.writeBytes(ints(all.size()));
        adtl.writeBytes("adtl".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < all.size(); i++) {
            int pos = (int) all.get(i).pos;
            cue.writeBytes(ints(i + 1, pos, 0x61746164, 0, 0, pos));
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            text.writeBytes(ints(i + 1));
            text.writeBytes((all.get(i).name + "\0").getBytes(StandardCharsets.UTF_8));
            chunk(adtl, i < labels.size() ? "labl" : "note", text.toByteArray());
        }
        ByteArrayOutputStream wave = new ByteArrayOutputStream();
        wave.writeBytes("WAVE".getBytes(StandardCharsets.US_ASCII));
        chunk(wave, "fmt ", fmt.array());
        chunk(wave, "data", data);
        chunk(wave, "cue ", cue.toByteArray());
        chunk(wave, "LIST", adtl.toByteArray());
        try (OutputStream out = new FileOutputStream(target)) {
            chunk(out, "RIFF", wave.toByteArray());
        }
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    private static void chunk(OutputStream out, String id, byte[] body) throws IOException {
        out.write(id.getBytes(StandardCharsets.US_ASCII));
        out.write(ints(body.length));
        out.write(body);
        if (body.length % 2 == 1) {
            out.write(0);
        }
    }
}
