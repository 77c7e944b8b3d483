/*
 * Checks two command-line programs end to end against a small stereo recording copied from
 * ../stubs under the Windows-style names those programs open. The first test builds a SQLite
 * labels table, runs Demo and reads back the "-update.wav" file it writes to check the added
 * labels and their positions. The second runs LQ_labels with System.out redirected and compares
 * the printed format fields, counts and label name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.sciss.io.Marker;

import emddf.api.read.Reader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;

// Runs in target/, where the Windows paths the programs name are plain file names.
public class ProgramsTest {

    /**
     * The base name has no extension; each test appends ".wav" or "-update.wav" to it.
     */
    private static final String RECORDING = "C:\\Users\\labuser\\Desktop\\1475715901430_1475719500932_3599502_498_3";

    private static void copyRecording(String target) throws Exception {
        // The copy replaces any file left by an earlier run or by the other test, so each test
        // starts from the same recording.
        Files.copy(Paths.get("../stubs/recording.wav"), Paths.get(target), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void demoAddsOneLabelPerRowAtItsPosition() throws Exception {
        String db = "C:\\Users\\labuser\\Documents\\MATLAB\\appliance.db";
        // Deleting the database first lets CREATE TABLE succeed on a rerun and keeps rows from
        // earlier runs out of the table.
        Files.deleteIfExists(Paths.get(db));
        // The reference time is parsed in the default time zone; the expected JSON timestamp,
        // 11:58:33.634, is this time plus the 1000 ms of the first row.
        long reference = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2011-10-20 11:58:32.634").getTime();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db)) {
            c.createStatement().execute("CREATE TABLE labels (SURF_ID, App_ID, App_Label, Position, Timestamp,"
                    + " Delta_P, Delta_Q, Type)");
            PreparedStatement insert = c.prepareStatement("INSERT INTO labels VALUES (1, 2, ?, 0, ?, 1.5, 0.5, 1)");
            insert.setString(1, "Oven, top");
            insert.setLong(2, reference + 1000);
            insert.execute();
            insert.setString(1, "Lamp");
            // The expected positions grow by 12.8 per millisecond after the reference: 1000 ms
            // gives 12800 and 3600000 ms (one hour) gives 46080000.
            insert.setLong(2, reference + 3600000);
            insert.execute();
        }
        copyRecording(RECORDING + ".wav");

        Demo.main(new String[0]);

        Reader r = new Reader(new File(RECORDING + "-update.wav"));
        List<Marker> labels = r.getLabels();
        // The copied recording already holds one label, "Start", so adding two rows gives three.
        assertEquals(3, labels.size());
        assertEquals("Start", labels.get(0).name);
        assertEquals("Bench recording", r.getNotes().get(0).name);
        assertEquals(12800, labels.get(1).pos);
        // The stored label "Oven, top" is expected without its comma. The Position field is
        // expected to be 12800, not the row's 0.
        assertEquals("{\"SURF_ID\":1,\"App_ID\":2,\"App_Label\":\"Oven top\",\"Position\":12800,"
                + "\"Timestamp\":\"2011-10-20 11:58:33.634\",\"Delta_P\": 1.5,\"Delta_Q\":0.5,\"Type\":1}", labels.get(1).name);
        assertEquals(46080000, labels.get(2).pos);
    }

    @Test
    public void lqLabelsPrintsFormatCountsAndLabelNames() throws Exception {
        // LQ_labels reads the "-update.wav" name, so the plain recording goes there; the expected
        // counts are then its own single label and single note.
        copyRecording(RECORDING + "-update.wav");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            LQ_labels.main(new String[0]);
        } finally {
            // Restoring System.out in finally keeps later output visible even if main throws.
            System.setOut(stdout);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed.startsWith("0 0\n3061 -1530\n"));
        // The 64 samples over 2 channels are 32 frames.
        assertTrue(printed.contains("\nNumber of Samples: 64\nNumber of Samples2: 32\nNumber of Channels: 2\nRate: 8000\n"
                + "Bits per Sample: 16\nType: 1\nN\u00ba de Labels: 1\nN\u00ba de Notas: 1\nStart\n"));
    }
}
