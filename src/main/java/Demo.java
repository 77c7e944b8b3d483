import com.github.fge.jsonschema.core.exceptions.ProcessingException;

import emddf.api.update.Update;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

public class Demo {

    public static void main(String[] args) throws IOException, ProcessingException {
        String path = "C:\\Users\\labuser\\Desktop\\";
        String fileName = "1475715901430_1475719500932_3599502_498_3";

        // Labels are added to u inside the loop, and saveChanges is called once, after every row
        // has been read.
        Update u = new Update(0, path, fileName);

        
        Timestamp initialTimeStamp = null;
        long initialTimeStampInMiliSecs = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); //equals DateTime format from surf	
        Date parsedDate;
        try {
            // Reference time. Each row's position is counted from this instant. If parsing fails,
            // the reference stays 0, so positions are counted from the epoch.
            String initial_timestamp = "2011-10-20 11:58:32.634"; //valor a mao
            parsedDate = dateFormat.parse(initial_timestamp);
            initialTimeStamp = new Timestamp(parsedDate.getTime());
            initialTimeStampInMiliSecs = initialTimeStamp.getTime();
        } catch (Exception e) {
        }
        long TimeStampInMiliSecs = 0;

        Connection c = null;
        Statement stmt = null;
        try {
            Class.forName("org.sqlite.JDBC");
            c = DriverManager.getConnection("jdbc:sqlite:C:\\Users\\labuser\\Documents\\MATLAB\\appliance.db"); //Acede da tabela matlab
            c.setAutoCommit(false);
            System.out.println("Opened database successfully");

            stmt = c.createStatement();

            ResultSet rs = stmt.executeQuery("SELECT * FROM labels;");// Seleciona todos os valores das colunas da tabela Labels
            while (rs.next()) {

                int id = rs.getInt("SURF_ID");
                int app_id = rs.getInt("App_ID");
                String app_label = rs.getString("App_Label");
                int position = rs.getInt("Position");
                long timeS = rs.getLong("Timestamp");
                float delta_p = rs.getFloat("Delta_P");
                float delta_q = rs.getFloat("Delta_Q");
                int type = rs.getInt("Type");

                System.out.println("ID: " + id);
                System.out.println("APP_ID: " + app_id);
                System.out.println("APP_LABEL: " + app_label);
                System.out.println("POSITION: " + position);
                System.out.println("TIMESTAMP: " + timeS);
                System.out.println("DELTA_P: " + delta_p);
                System.out.println("DELTA_Q: " + delta_q);
                System.out.println("TYPE: " + type);
                System.out.println();

                // The integer column value is taken as milliseconds since the epoch.
                Timestamp stamp = new Timestamp(timeS); //Transforma o valor do timestamp para milisegundos
                DateTime date = new DateTime(stamp.getTime());
                // This keeps the first 23 characters of the Joda text: date, time and three fraction
                // digits. The T becomes a space, and the zone offset is dropped.
                String timestamp = date.toString().substring(0, 23).replace("T", " "); //cortar o numero de caracteres do timestamp
                try {
                    parsedDate = dateFormat.parse(timestamp);
                    // If parsing fails, TimeStampInMiliSecs keeps the previous row's value,
                    // because it is declared outside the loop.
                    Timestamp TimeStamp = new Timestamp(parsedDate.getTime()); //Guardar o timestamp em milisegundos
                    TimeStampInMiliSecs = TimeStamp.getTime();
                } catch (Exception e) {
                }

                // Each 0.078125 ms step is one position, so 1 ms gives 12 (12.8 truncated) and
                // 1000 ms gives 12800.
                long newPosition = (long) ((TimeStampInMiliSecs - initialTimeStampInMiliSecs) / 0.078125);

                System.out.println("t" + TimeStampInMiliSecs);
                System.out.println("t" + initialTimeStampInMiliSecs);
                System.out.println("t" + (TimeStampInMiliSecs - initialTimeStampInMiliSecs));
                System.out.println("t" + 0.08333333333333333333333333333333);
                System.out.println("t" + newPosition);

                // The label goes into the string below inside quotes, with no escaping.
                app_label = app_label.replace(",", ""); //Remove as ',' do app_label

                String labelName = "{\"SURF_ID\":" + id + ",\"App_ID\":" + app_id + ",\"App_Label\":\"" + app_label + "\",\"Position\":"
                        + newPosition + ",\"Timestamp\":\"" + timestamp + "\",\"Delta_P\": " + delta_p + ",\"Delta_Q\":" + delta_q + ",\"Type\":" + type + "}"; //Guarda os valores no label_name
                u.addLabel(newPosition, labelName); //Adiciona o label
            }

            rs.close();
            stmt.close();
            c.close();
        } catch (Exception e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());
            // Any failure ends the process with status 1, so saveChanges is never reached.
            System.exit(1);
        }
        System.out.println("Operation done successfully");
        System.out.println(initialTimeStamp.getTime());

        u.saveChanges();
    }
}
