/*
 * Each of the three public writers picks a fixed log name and hands it to writeLog, which resolves
 * that name under the app context's files directory, stamps the line with a US-locale time to the
 * second and appends it.
 */
package vpn.master.free.unblock.proxy.vpnmaster.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNApp;

/**
 * Appends one time-stamped line to a log file in the app's files folder.
 */
public class RabbitVPNFileUtil {

    public static void writeLogAdContent(String content) {
        writeLog("rabbitvpn_ad.log", content);
    }

    public static void writeLogConnectContent(String content) {
        writeLog("rabbitvpn_connect.log", content);
    }

    public static void writeLogSocketContent(String content) {
        writeLog("rabbitvpn_socket.log", content);
    }

    /**
     * Synchronized on the class, so one lock covers all three logs and lines from concurrent
     * callers are never interleaved.
     */
    private static synchronized void writeLog(String fileName, String content) {
        File file = new File(RabbitVPNApp.getContext().getFilesDir(), fileName);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The true flag opens the file in append mode, so earlier entries stay. Try-with-resources
        // closes the writer after the single write.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + content + "\n");
        } catch (IOException e) {
            // A failed write is only printed; the caller is never told and the line is lost.
            e.printStackTrace();
        }
    }
}
