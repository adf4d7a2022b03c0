/*
 * Estimates download bandwidth by sending a raw HTTP GET over a socket and timing how fast the
 * body arrives. run() resets the shared SpeedInfo, then calls downloadOnce() up to maxAttempts
 * times until one pass sets done or stopped is set from outside. Each pass appends windowed
 * samples to SpeedInfo, updates the live speed as it reads, and at the end stores the filtered
 * average. Samples accumulate across attempts, because reset happens only in run().
 */
package network.speed;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;

public class SpeedTester implements Runnable {
    public int maxAttempts = 3;
    public volatile boolean stopped;
    public boolean done;

    public SpeedInfo speedInfo = new SpeedInfo();

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public final void downloadOnce() {
        // The target URL can be overridden with the gs.speed.url system property.
        String urlStr = System.getProperty("gs.speed.url", "http://static.iqiyi.com/ext/common/IQIYIsetup_appstore.exe");
        long t2 = 0;
        long startTime = 0;
        long duration = 0;

        InputStream reader = null;
        Socket client = null;
        BufferedWriter bw = null;
        try {
            if (TextUtils.isEmpty(urlStr)) return;
            URL url = new URL(urlStr);
            String host = url.getHost();
            int port = url.getPort() > 0 ? url.getPort() : 80;
            SocketAddress remoteAddress = new InetSocketAddress(host, port);
            client = new Socket();
            client.connect(remoteAddress, 5000);
            client.setReceiveBufferSize(4096 * 1000);
            // If no data arrives for 5 seconds, read throws. The exception is caught below and
            // ends this attempt without setting done.
            client.setSoTimeout(5000);
            bw = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));
            bw.write("GET " + urlStr + " HTTP/1.1\r\n");
            bw.write("Host: " + host + "\r\n");
            // Because the connection is set to close, the server ends the stream after the body,
            // and read then returns -1.
            bw.write("Connection: close " + "\r\n");
            bw.write("User-Agent: Mozilla/5.0 (Windows NT 6.3; rv:36.0) Gecko/20100101 Firefox/36.0 " + "\r\n");
            bw.write("\r\n");
            bw.flush();

            int len = 0;
            reader = client.getInputStream();
            byte[] buf = new byte[10240];
            startTime = System.currentTimeMillis();
            long preTime = startTime;
            int batchCount = 0;
            long preReadBytes = 0;
            long tmpDur = 0;
            long tmpBytes = 0;
            long tmpByteCount = 0;
            while ((len = reader.read(buf)) != -1) {
                if (stopped) {
                    break;
                }
                if (done) break;

                t2 = System.currentTimeMillis();
                batchCount++;
                tmpBytes += len;
                speedInfo.finishedBytes += len;
                // sample speed in KB/s
                if (tmpBytes >= 1024 * 100 || batchCount > 20) {
                    tmpDur = t2 - preTime;
                    preTime = t2;

                    // A zero-length window is not recorded, but its bytes are still dropped by the
                    // reset below.
                    if (tmpDur > 0) {
                        speedInfo.byteCounts.add(tmpBytes);
                        speedInfo.durations.add(tmpDur);
                        // tmpByteCount actually holds the duration of the last window used for the
                        // live speed. A new window updates the live speed only if it lasts at
                        // least a tenth of that duration. For example, after a 200 ms window, a 15
                        // ms window is ignored.
                        if (tmpByteCount <= 0 || tmpDur >= tmpByteCount / 10) {
                            speedInfo.speed = tmpBytes * 1000 / (tmpDur * 1024);
                            tmpByteCount = tmpDur;
                        }
                    }
                    tmpBytes = 0;
                    batchCount = 0;
                }

                // This check runs once, when the total first passes 4 MB. If that took more than 8
                // whole seconds, the link is treated as slow and the pass ends. Otherwise,
                // preReadBytes is set so the check does not repeat.
                if (preReadBytes == 0 && speedInfo.finishedBytes > 1024 * 1024 * 4) {
                    duration = (t2 - startTime) / 1000;

                    if (duration > 8) {
                        done = true;
                        break;
                    }
                    preReadBytes = speedInfo.finishedBytes;
                }

                // The pass also ends after more than 100 MB, or once the integer seconds elapsed
                // exceed 10, that is, after 11 seconds.
                if (speedInfo.finishedBytes > 1024 * 1024 * 100) {
                    done = true;
                } else {
                    duration = (t2 - startTime) / 1000;
                    if (duration > 10) {
                        done = true;
                    }
                }
                if (done || stopped) {
                    break;
                }
            }
            duration = System.currentTimeMillis();
            // An average is computed only after at least 1 KB has been read. A result of -1 keeps
            // the previous avgSpeed.
            if (speedInfo.finishedBytes >= 1024) {
                if ((System.currentTimeMillis() - startTime) > 0) {
                    long speed = speedInfo.computeAvgSpeed();
                    if (speed != -1) speedInfo.avgSpeed = speed;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (bw != null) {
                    bw.close();
                }
                if (client != null) {
                    client.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public SpeedInfo getSpeedInfo() {
        return speedInfo;
    }

    @Override
    public void run() {
        speedInfo.reset();
        stopped = false;
        done = false;
        // A pass that fails with an exception leaves done false, so the next attempt runs.
        for (int i = 0; i < maxAttempts; i++) {
            if (stopped || done) break;
            downloadOnce();
        }
    }
}
