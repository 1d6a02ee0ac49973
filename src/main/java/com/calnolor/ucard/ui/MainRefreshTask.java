package com.calnolor.ucard.ui;

final class MainRefreshTask implements Runnable {

    private final MainActivity activity;

    MainRefreshTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Loops until dialogDismissed is set; an interrupt is only printed and does not stop the
        // loop.
        while (!this.activity.dialogDismissed) {
            // 每隔1500ms刷新一次轮播图片
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // running is set and notifyAll is called while holding the same lock the waiting
            // thread uses, so the wake-up is not lost.
            synchronized (this.activity.autoScrollTask) {
                if (!this.activity.dialogShown) {
                    // 通知运行刷新任务的线程
                    this.activity.autoScrollTask.running = true;
                    this.activity.autoScrollTask.notifyAll();
                }
            }
            // The banner is redrawn every cycle, even while dialogShown suppresses the wake-up.
            this.activity.advanceBanner();
        }
    }

}
