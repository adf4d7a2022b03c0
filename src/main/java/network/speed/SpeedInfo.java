/*
 * Collects timed download samples and reduces them to a KB/s figure. The byteCounts and durations
 * lists are filled pairwise by index, and they stay null until reset() runs, so reset() must come
 * before any sampling. computeAvgSpeed() uses computeBaseSpeed() as a floor and picks a value from
 * the samples just above it.
 */
package network.speed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网速测试的结果
 */

public class SpeedInfo {
    public volatile long speed = 0;
    public volatile long avgSpeed = 0;
    public List<Long> durations;
    public List<Long> byteCounts;
    public long finishedBytes = 0;

    public void reset() {
        speed = 0;
        avgSpeed = 0;
        finishedBytes = 0;
        durations = new ArrayList<>();
        byteCounts = new ArrayList<>();
    }

    /**
     * Each sample's speed is kept only if it lies strictly between the base and 1.4 times the
     * base. With a base of 500 and samples of 520, 600 and 800, the kept values are 520 and 600,
     * so the result is 520. With more than ten kept values, the tenth-largest is chosen. With zero
     * or one kept value, the base itself is returned.
     */
    public long computeAvgSpeed() {
        long baseSpeed = computeBaseSpeed();
        if (baseSpeed == -1l) return -1;
        List<Long> speedList = new ArrayList<>();
        for (int i = 0; i < durations.size(); i++) {
            long dur = durations.get(i);
            long byteCount = byteCounts.get(i);
            if (dur <= 0) continue;
            long speed = byteCount * 1000 / (dur * 1024);
            if (speed > baseSpeed && speed < (baseSpeed * 1.4)) {
                speedList.add(speed);
            }
        }
        Collections.sort(speedList);
        long avgSpeed = baseSpeed;
        int nodeCount = speedList.size();
        if (nodeCount > 10) {
            avgSpeed = speedList.get(nodeCount - 10);
        } else if (nodeCount > 1) {
            avgSpeed = speedList.get(0);
        }
        return avgSpeed;
    }

    /**
     * The first third of the samples is skipped. With 9 samples, start is 3, so indices 3 to 8 are
     * summed. The result is bytes times 1000 divided by milliseconds times 1024, which is KB/s.
     * For example, 102400 bytes over 100 ms gives 1000. It returns -1 when the summed duration is
     * zero, which includes empty lists.
     */
    public long computeBaseSpeed() {
        long byteCount = 0;
        long dur = 0;
        int start = byteCounts.size() / 3;
        for (int i = start; i < byteCounts.size(); i++) {
            byteCount += byteCounts.get(i);
        }

        for (int i = start; i < durations.size(); i++) {
            dur += durations.get(i);
        }
        if (dur == 0) return -1;
        return byteCount * 1000 / (dur * 1024);
    }

    public long getSpeed() {
        return speed;
    }

    @Override
    public String toString() {
        return "NetworkSpeedInfo{" +
                "speed=" + speed +
                ", avgSpeed=" + avgSpeed +
                ", hadFinishedBytes=" + finishedBytes +
                ", tmpDurList=" + durations +
                ", tmpBytesList=" + byteCounts +
                '}';
    }
}
