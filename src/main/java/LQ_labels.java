import com.github.fge.jsonschema.core.exceptions.ProcessingException;

import emddf.api.read.Reader;

import java.io.File;
import java.io.IOException;

/**
 * Example application that reads an audio file and prints its PCM samples,
 * format information and labels.
 */
public class LQ_labels {

    /**
     * Main method that reads an audio file and prints the audio's PCM samples.
     * 
     * @param args
     *            String array containing command line arguments, unused.
     * @throws IOException
     * @throws ProcessingException 
     */
    public static void main(String[] args) throws IOException, ProcessingException {
        // This is Demo's fileName with "-update.wav" appended.
        File f = new File("C:\\Users\\labuser\\Desktop\\1475715901430_1475719500932_3599502_498_3-update.wav"); // File with posses Labels
        Reader r = new Reader(f);
        r.printSamples();
        System.out.println("Number of Samples: " + r.getNumSamples());
        System.out.println("Number of Samples2: " + r.getNumFrames());
        System.out.println("Number of Channels: " + r.getNumChannels());
        System.out.println("Rate: " + r.getRate());
        System.out.println("Bits per Sample: " + r.getBitsPerSample());
        System.out.println("Type: " + r.getType());
        // Counts of labels and notes as Reader returns them.
        System.out.println("N\u00ba de Labels: " + r.getLabels().size());
        System.out.println("N\u00ba de Notas: " + r.getNotes().size());
        for (int i = 0; i < r.getLabels().size(); i++) {
            // Only each label's name is printed, in list order.
            System.out.println(r.getLabels().get(i).name);
        }
    }

}
