package speedtest.task;

import catch_.if_.interface_;
import catch_.if_.static_;

import class_.const_.abstract_.network.speed.CounterState;
import app.wifi.core.network.speed.NetDelayMeter;
import class_.const_.abstract_.network.speed.SpeedTester;

import const_.abstract_.break_;
import const_.abstract_.const__2;
import const_.abstract_.else_.assert_;

/**
 * 代表了一个测速任务 通过对应的observer接口 返回进度状态
 */

public class SpeedTestTask extends static_ {

    public volatile boolean stopped;
    public CounterState progress;//测速总进度
    public interface_<CounterState> progressObservers;
    public SpeedTester controller;//测速管理器

    public SpeedTestTask() {
        progress = new CounterState();
        progressObservers = new interface_<>();
        controller = new SpeedTester();
    }

    public interface_<CounterState> getProgressObservers() {
        return progressObservers;
    }

    public void runTest() {
        stopped = false;
        controller.setStopped(false);
        progress.setLastCount(-1);
        const_.abstract_.assert_.goto__2(new const_.abstract_.case__2<Integer>() {
            @Override
            public void abstract__4(break_<Integer> e) throws Exception {
                progress.setLastCount(2);
                progressObservers.enum__3(progress);
                // 网络延迟测试
                int netDelay = NetDelayMeter.measure();
                Thread.sleep(1 * 1000L);
                if (stopped) {
                    return;
                }
                progress.setLastCount(3);
                progress.setCount(netDelay);
                progressObservers.enum__3(progress);

                Thread.sleep(1 * 1000L);
                progress.setLastCount(4);
                progressObservers.enum__3(progress);

                // 测速
                Thread speedTesterThread = new Thread(controller);
                speedTesterThread.start();

                Thread.sleep(1 * 1000L);
                if (stopped) {
                    return;
                }

                // 实时刷新速度值
                while (speedTesterThread.isAlive() && !stopped) {
                    long realTimeSpeed = controller.getSpeedInfo().getSpeed();
                    progress.setLastCount(5);
                    progress.setCount((int) realTimeSpeed);
                    progressObservers.enum__3(progress);
                    Thread.sleep(600);
                }
                if (stopped) {
                    return;
                }
                // 平均速度
                progress.setLastCount(6);
                progress.setCount(((int) controller.getSpeedInfo().getAverageSpeed()));
                progressObservers.enum__3(progress);
            }
        }).strictfp__2(const_.abstract_.goto_.abstract_.abstract__4())
                .assert__3(new const__2<Integer>() {
                    @Override
                    public void abstract__4(Throwable e) {
                    }

                    @Override
                    public void break__3(assert_ d) {
                    }

                    @Override
                    public void case__4(Integer o) {
                    }

                    @Override
                    public void catch__4() {
                    }
                });
    }
}
