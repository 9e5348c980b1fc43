/*
 * Shows one research entry in a list panel, either as static costs or as a running timer, and
 * relays timer changes to a Handler. setResearch, setHandler and setTimerEvent must all be called
 * before a panel is shown or a notification arrives, because the methods read those fields without
 * null checks. The item observes the tracker's "progress" and "restTime" notifications and posts
 * each one as a Handler message whose obj is this item, so the UI change runs on the handler's
 * thread. clearTimerEvent detaches the item from its tracker.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.rentevo.galaxyempire.google.event.EventTracker;
import com.rentevo.galaxyempire.google.tech.ResearchInfo;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.TechUtils;
import com.rentevo.galaxyempire.google.utils.observer.Notifier;
import com.rentevo.galaxyempire.google.utils.observer.Observer;

public class ResearchTimerItem extends ItemActionPanel implements Observer {

    private ResearchInfo research;
    private EventTracker timerEvent;
    private Handler handler;

    public ResearchTimerItem(Context context) {
        super(context);
    }

    public void setResearch(ResearchInfo research) {
        this.research = research;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The argument must be non-null because both observers are added to it. Any previous tracker
     * first gets removeObserver(this), the same step clearTimerEvent takes.
     */
    public void setTimerEvent(EventTracker timerEvent) {
        if (this.timerEvent != null) {
            this.timerEvent.removeObserver(this);
        }
        this.timerEvent = timerEvent;
        this.timerEvent.addObserver(this, "progress");
        this.timerEvent.addObserver(this, "restTime");
    }

    public ResearchInfo getResearch() {
        return research;
    }

    public EventTracker getTimerEvent() {
        return timerEvent;
    }

    @Override
    public void showItemPanel() {

        super.showItemPanel();

        setTechTreeBtnVisible(true);

        // The flag is true only at level 0. A result of -1 means there is no image, so setItemImg
        // is skipped.
        int curItemId = TechUtils.getResearchName(research.getResearchType(), research.getResearchLevel() == 0L);

        if (curItemId != -1) {
            setItemImg(curItemId);
        }

        setItemNameTxt(research.getResearchName());

        setMetalRequireTxt(research.getMetalRequire());
        setCrystalRequireTxt(research.getCrystalRequire());
        setDeuteriumRequireTxt(research.getDeuteriumRequire());
        // upTime is cast to int before it is formatted.
        setTimeTxt(GameHelper.formatDuration((int) research.getUpTime()));
        setTechLevel(research.getResearchLevel());
    }

    @Override
    public void showProcessingPanel() {

        super.showProcessingPanel();

        // The title names the level being researched, one above the current one: level 4 gives
        // "Name(Lv5)".
        String titleText = String.format("%s(Lv%d)", research.getResearchName(), research.getResearchLevel() + 1L);
        setProcessingTitle(titleText);
        // Progress becomes a whole percentage by truncation, so 0.375 becomes 37. onNotification
        // scales it the same way.
        setProgress((int) (timerEvent.getProgress() * 100.0f));
        setRestTime(GameHelper.formatDuration((int) timerEvent.getRestTime()));
    }

    @Override
    public void onNotification(Notifier notifier, String message, Object params) {

        if (message.equals("progress")) {
            int progress = (int) (timerEvent.getProgress() * 100.0f);
            // Message code 17 carries the percentage in arg1, and obj lets the handler tell which
            // item to update.
            Message msg = handler.obtainMessage(17, progress, 0);
            msg.obj = this;
            handler.sendMessage(msg);
        } else if (message.equals("restTime")) {
            int restTime = (int) timerEvent.getRestTime();
            // Code 18 carries the remaining time, cast to int, in arg1. Any other message string
            // is ignored.
            Message msg = handler.obtainMessage(18, restTime, 0);
            msg.obj = this;
            handler.sendMessage(msg);
        }
    }

    /**
     * Does nothing when no tracker is set, so repeated calls are harmless.
     */
    public void clearTimerEvent() {
        if (timerEvent != null) {
            timerEvent.removeObserver(this);
            timerEvent = null;
        }
    }
}
