/*
 * ViewModel that runs a staged speed test on an RxJava io thread and publishes one shared
 * CounterState through LiveData. The stage code goes into setLastCount: -1 reset, 2 pinging, 3
 * ping result in count, 4 before download, 5 live speed samples, 6 average speed. The stopped
 * flag, set by onCleared, is checked between stages so the run ends early. Observers receive the
 * same mutable instance each time, and postValue passes on only the latest value when posts come
 * faster than the main thread handles them.
 */
package speedtest.task;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import network.speed.CounterState;
import network.speed.PingUtils;
import network.speed.SpeedTester;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 代表了一个测速任务 通过对应的observer接口 返回进度状态
 */

public class SpeedTestTask extends ViewModel {

    /**
     * Declared volatile because onCleared writes it on the main thread while the io thread reads
     * it.
     */
    public volatile boolean stopped;
    public CounterState progress;//测速总进度
    public MutableLiveData<CounterState> progressObservers;
    public SpeedTester controller;//测速管理器

    public SpeedTestTask() {
        progress = new CounterState();
        progressObservers = new MutableLiveData<>();
        controller = new SpeedTester();
    }

    public MutableLiveData<CounterState> getProgressObservers() {
        return progressObservers;
    }

    /**
     * Clears both stop flags so that the task can run again after a stop.
     */
    public void runTest() {
        stopped = false;
        controller.setStopped(false);
        progress.setLastCount(-1);
        // The empty onError below means a ping or sleep exception ends the run silently, and no
        // later stage is posted.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                progress.setLastCount(2);
                progressObservers.postValue(progress);
                // 网络延迟测试
                int netDelay = PingUtils.ping();
                Thread.sleep(1 * 1000L);
                // Stop is checked only after each one-second pause, so a stop arrives up to a
                // second late.
                if (stopped) {
                    return;
                }
                progress.setLastCount(3);
                progress.setCount(netDelay);
                progressObservers.postValue(progress);

                Thread.sleep(1 * 1000L);
                progress.setLastCount(4);
                progressObservers.postValue(progress);

                // 测速
                Thread speedTesterThread = new Thread(controller);
                // The download runs on its own thread, and this pipeline only polls controller for
                // its speed.
                speedTesterThread.start();

                Thread.sleep(1 * 1000L);
                if (stopped) {
                    return;
                }

                // 实时刷新速度值
                while (speedTesterThread.isAlive() && !stopped) {
                    // Each 600 ms poll posts stage 5 with the current speed cast to int, until the
                    // tester thread ends or a stop is requested.
                    long realTimeSpeed = controller.getSpeedInfo().getSpeed();
                    progress.setLastCount(5);
                    progress.setCount((int) realTimeSpeed);
                    progressObservers.postValue(progress);
                    Thread.sleep(600);
                }
                // Stage 6 is posted only when the tester thread finished on its own, not after a
                // stop.
                if (stopped) {
                    return;
                }
                // 平均速度
                progress.setLastCount(6);
                progress.setCount(((int) controller.getSpeedInfo().avgSpeed));
                progressObservers.postValue(progress);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer o) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onCleared() {
        // Also stops controller so that its thread ends. The subscription is never disposed, so
        // the io loop exits only through the stopped flag.
        stopped = true;
        controller.setStopped(true);
    }
}
