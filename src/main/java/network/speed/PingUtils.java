/*
 * Measures network latency by running the system ping command against a fixed host and reading the
 * integer part of the average round-trip time from its output. ping() runs a PingTask on its own
 * thread, waits a bounded time and then reads whatever latency the task has stored by then. The
 * result is -1 whenever no summary line was parsed.
 */
package network.speed;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 测试网络delay
 */

public class PingUtils {
    public static String pingHost = "www.baidu.com";

    public static String getPingHost() {
        return pingHost;
    }

    public static final class PingTask implements Runnable {
        public int latency = -1;

        public int getLatency() {
            return latency;
        }

        @Override
        public void run() {
            Process process = null;
            try {
                // Three echo requests are sent, so the process ends by itself and its summary line
                // is printed.
                process = Runtime.getRuntime().exec("ping -c 3 " + getPingHost());
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("avg")) {
                        break;
                    }
                }
                String info = null;
                if (line != null) {
                    // The search starts at index 20 so it skips the slashes in the field labels.
                    // For "rtt min/avg/max/mdev = 12.345/15.678/…" the first slash found ends the
                    // minimum, so info becomes "15" and latency becomes 15.
                    int first = line.indexOf("/", 20);
                    int end = line.indexOf(".", first);
                    info = line.substring(first + 1, end);
                    latency = Integer.parseInt(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        }
    }

    public static int ping() {
        int latency = -1;
        try {
            PingTask task = new PingTask();
            Thread thread = new Thread(task);
            thread.start();
            // Waits at most 5 seconds. If the task has not finished by then, latency keeps its
            // initial -1.
            thread.join(5000);
            latency = task.getLatency();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latency;
    }
}
