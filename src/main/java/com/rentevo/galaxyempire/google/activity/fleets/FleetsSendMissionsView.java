/*
 * Custom layout that shows seven mission radio buttons in a horizontal scroll strip, a bouncing
 * arrow over the chosen mission, a label naming it, and two dots whose colors follow
 * indicatorState. bindFleet stores the fleet that selectMission reads, so it must run before any
 * programmatic selection; it enables only the buttons for missions the fleet offers and picks a
 * starting mission. A selection made in code goes through selectMission and a user tap goes
 * through onClick; both check a button, set the label and move the arrow through
 * updateArrowPosition. onClick clears the other buttons itself through uncheckOthers.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.FleetMission;
import com.rentevo.galaxyempire.google.model.fleet.FleetMovement;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class FleetsSendMissionsView extends RelativeLayout
        implements View.OnClickListener {

    private TextView missionLabel;

    private FleetMovement fleet;
    /**
     * Missions offered by the bound fleet, cast to FleetMission when read; entry 0 is the default
     * choice and the fallback choice.
     */
    private ArrayList missions;
    /**
     * Current mission; it is null until a selection happens or setMission is called.
     */
    private FleetMission mission;

    private RadioButton transportButton;

    private RadioButton recycleButton;

    private RadioButton espionageButton;

    private RadioButton attackButton;

    private RadioButton deployButton;

    private RadioButton colonyButton;

    private RadioButton expeditionButton;
    private Context context;

    /**
     * Both values are static and findViews replaces them with scaled values, so all instances
     * share whatever was scaled last; 90 and 31 are the unscaled defaults.
     */
    private static int slotWidth = 90;
    private static int arrowOffset = 31;

    HorizontalScrollView scrollView;

    private View.OnTouchListener touchListener;
    private ImageView arrowView;

    float scrollPosition = 0;

    /**
     * These defaults are replaced by scaled values in the constructor.
     */
    int sideMargin = 50;
    int maxWidth = 450;

    int slotCount = 2;
    /**
     * Which dot is lit: 1 makes the left dot white, 2 makes the right dot white, and any other
     * value draws neither; selectMission skips its page-two scroll when this is already 2.
     */
    int indicatorState = 1;

    boolean scrollEnabled = true;


    public FleetsSendMissionsView(Context context, AttributeSet atts) {

        super(context, atts);

        this.context = context;

        // Passing true attaches the inflated children directly to this layout, which is where
        // findViews then looks them up.
        LayoutInflater.from(context).inflate(
                R.layout.fleetssend_container_slot,
                this, true);

        sideMargin = GameHelper.scaleValue(50);
        maxWidth = GameHelper.scaleValue(450);

        findViews();
        // A ViewGroup skips onDraw by default, and the dots are drawn in onDraw, so drawing must
        // be switched on.
        this.setWillNotDraw(false);
        startArrowAnimation();
    }


    private void findViews() {

        // Scaled here rather than at the field so that GameHelper's scale factor is used;
        // updateArrowPosition reads these values.
        slotWidth = GameHelper.scaleValue(90);
        arrowOffset = GameHelper.scaleValue(31);

        missionLabel = (TextView) findViewById(R.id.fleets_mission_label);
        scrollView = (HorizontalScrollView) findViewById(R.id.missions_scroll_view);

        transportButton = (RadioButton) findViewById(R.id.cmd_mission_transport);
        recycleButton = (RadioButton) findViewById(R.id.cmd_mission_recycle);
        espionageButton = (RadioButton) findViewById(R.id.cmd_mission_espionage);
        attackButton = (RadioButton) findViewById(R.id.cmd_mission_attack);
        deployButton = (RadioButton) findViewById(R.id.cmd_mission_deploy);
        colonyButton = (RadioButton) findViewById(R.id.cmd_mission_colony);
        expeditionButton = (RadioButton) findViewById(R.id.cmd_mission_expedition);
        arrowView = (ImageView) findViewById(R.id.missions_arrow_view);

        transportButton.setOnClickListener(this);
        recycleButton.setOnClickListener(this);
        espionageButton.setOnClickListener(this);
        attackButton.setOnClickListener(this);
        deployButton.setOnClickListener(this);
        colonyButton.setOnClickListener(this);
        expeditionButton.setOnClickListener(this);

        // Touches on the scroll strip go to a PagerTouchListener that holds this view.
        touchListener = new PagerTouchListener(this);

        scrollView.setOnTouchListener(touchListener);

    }

    /**
     * Selects the given mission if it is non-null and otherwise the first offered one. With an
     * empty mission list, the label shows the no-mission string and the arrow is removed. The
     * parameter shadows the field, which is set only inside selectMission.
     */
    public void bindFleet(FleetMovement fleet, FleetMission mission) {

        this.fleet = fleet;
        missions = fleet.getMissions();

        // Buttons are enabled first, so the mission chosen next already has an enabled button.
        updateMissionButtons(missions);

        if (missions.size() > 0) {

            arrowView.setVisibility(View.VISIBLE);

            if (mission != null) {
                selectMission(mission);
            } else {
                selectMission((FleetMission) missions.get(0));
            }
        } else {
            missionLabel.setText(getResources().getString(R.string.Send_NO_Mission));

            // Stops the endless bounce started in the constructor before the arrow is hidden with
            // GONE.
            arrowView.clearAnimation();
            arrowView.setVisibility(View.GONE);
        }
    }

    /**
     * Disables all seven buttons, then enables one button per listed mission, so a button stays
     * enabled only if its mission appears in the list; a repeated mission just enables the same
     * button again.
     */
    private void updateMissionButtons(ArrayList list) {

        transportButton.setEnabled(false);
        recycleButton.setEnabled(false);
        espionageButton.setEnabled(false);
        attackButton.setEnabled(false);
        deployButton.setEnabled(false);
        colonyButton.setEnabled(false);
        expeditionButton.setEnabled(false);

        for (FleetMission m : (ArrayList<FleetMission>) list) {

            switch (m) {

                case FM_EXPEDITION:
                    expeditionButton.setEnabled(true);
                    break;

                case FM_COLONY:
                    colonyButton.setEnabled(true);
                    break;

                case FM_RECYCLE:
                    recycleButton.setEnabled(true);

                    break;
                case FM_TRANSPORT:
                    transportButton.setEnabled(true);

                    break;
                case FM_DEPLOY:
                    deployButton.setEnabled(true);

                    break;
                case FM_ESPIONAGE:
                    espionageButton.setEnabled(true);

                    break;
                case FM_ATTACK:
                    attackButton.setEnabled(true);

                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Looks through the fleet's missions for the enum constant given; on a match it records the
     * mission, checks its button and sets the label and the arrow. Expedition and colony sit in
     * slots 6 and 5; with unscaled values they start at 540 and 450, at or past maxWidth 450. For
     * these two a scroll to page two is posted unless indicatorState is already 2; post queues the
     * scroll on the view's message queue instead of running it at once.
     */
    private void selectMission(FleetMission mission) {

        boolean found = false;

        for (FleetMission mis : (ArrayList<FleetMission>) fleet.getMissions()) {

            if (mis == mission) {

                this.mission = mission;

                switch (mission) {

                    case FM_EXPEDITION:
                        expeditionButton.setChecked(true);

                        if (indicatorState != 2) {
                            scrollView.post(new DelayedScrollToPageTwoRunnable(this));
                        }
                        break;

                    case FM_COLONY:
                        colonyButton.setChecked(true);

                        if (indicatorState != 2) {
                            scrollView.post(new ScrollToPageTwoRunnable(this));
                        }
                        break;

                    case FM_RECYCLE:
                        recycleButton.setChecked(true);

                        break;
                    case FM_TRANSPORT:
                        transportButton.setChecked(true);

                        break;
                    case FM_DEPLOY:
                        deployButton.setChecked(true);

                        break;
                    case FM_ESPIONAGE:
                        espionageButton.setChecked(true);

                        break;
                    case FM_ATTACK:
                        attackButton.setChecked(true);

                        break;
                    default:
                        break;

                }

                if (mission != null) {
                    missionLabel.setText(GameHelper.getMissionName(mission));
                }

                if (mission != null)
                    updateArrowPosition(mission);

                found = true;
            }

            // This sits inside the loop, so a hosting FleetsSendActivity is told about the
            // requested mission once for each mission the fleet offers, whether or not it matched.
            if (context instanceof FleetsSendActivity) {
                FleetsSendActivity activity = (FleetsSendActivity) context;
                activity.onMissionChanged(mission);
            }

        }
        // Fall back to the first available mission
        if (found == false)
            selectMission((FleetMission) missions.get(0));

    }

    /**
     * Places the arrow above the mission's slot, with leftMargin = slot × slotWidth + arrowOffset
     * and slots ordered transport 0, recycle 1, espionage 2, attack 3, deploy 4, colony 5,
     * expedition 6. With unscaled values, attack gives 3 × 90 + 31 = 301. Any other enum value
     * leaves the margin unchanged.
     */
    private void updateArrowPosition(FleetMission mission) {
        LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();

        switch (mission) {

            case FM_EXPEDITION:
                layoutParams.leftMargin = slotWidth * 6 + arrowOffset;
                break;

            case FM_COLONY:
                layoutParams.leftMargin = slotWidth * 5 + arrowOffset;
                break;

            case FM_RECYCLE:
                layoutParams.leftMargin = slotWidth + arrowOffset;
                break;
            case FM_TRANSPORT:
                layoutParams.leftMargin = arrowOffset;
                break;
            case FM_DEPLOY:
                layoutParams.leftMargin = slotWidth * 4 + arrowOffset;
                break;
            case FM_ESPIONAGE:
                layoutParams.leftMargin = slotWidth * 2 + arrowOffset;
                break;
            case FM_ATTACK:
                layoutParams.leftMargin = slotWidth * 3 + arrowOffset;
                break;
        }

        // Setting the params again requests a layout pass, so the new margin takes effect.
        arrowView.setLayoutParams(layoutParams);
    }

    /**
     * Moves the arrow 6 pixels down and back without end, 300 ms each way, reversing on each
     * repeat; fillAfter keeps the last frame.
     */
    private void startArrowAnimation() {

        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 6);

        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(TranslateAnimation.REVERSE);
        anim.setInterpolator(new AccelerateInterpolator());

        arrowView.startAnimation(anim);
    }

    /**
     * Handles a tap on a mission button: clears the other buttons, maps the button's id to its
     * mission, then updates the label and the arrow. Unlike selectMission, it does not check the
     * mission against the fleet, does not notify the host activity and posts no scroll.
     */
    @Override
    public void onClick(View view) {

        uncheckOthers((RadioButton) view);

        switch (view.getId()) {

            case R.id.cmd_mission_transport:
                mission = FleetMission.FM_TRANSPORT;
                break;

            case R.id.cmd_mission_recycle:
                mission = FleetMission.FM_RECYCLE;
                break;

            case R.id.cmd_mission_espionage:
                mission = FleetMission.FM_ESPIONAGE;
                break;

            case R.id.cmd_mission_attack:
                mission = FleetMission.FM_ATTACK;
                break;

            case R.id.cmd_mission_deploy:
                mission = FleetMission.FM_DEPLOY;
                break;

            case R.id.cmd_mission_colony:
                mission = FleetMission.FM_COLONY;
                break;

            case R.id.cmd_mission_expedition:
                mission = FleetMission.FM_EXPEDITION;
                break;

        }

        if (mission != null)
            missionLabel.setText(GameHelper.getMissionName(mission));

        if (mission != null)
            updateArrowPosition(mission);

    }

    /**
     * Unchecks every mission button except the one given, comparing by identity, so the tapped
     * button keeps the checked state its own click set.
     */
    private void uncheckOthers(RadioButton button) {

        if (button != transportButton)
            transportButton.setChecked(false);
        if (button != recycleButton)
            recycleButton.setChecked(false);
        if (button != espionageButton)
            espionageButton.setChecked(false);
        if (button != attackButton)
            attackButton.setChecked(false);
        if (button != deployButton)
            deployButton.setChecked(false);
        if (button != colonyButton)
            colonyButton.setChecked(false);
        if (button != expeditionButton)
            expeditionButton.setChecked(false);
    }

    /**
     * Draws two dots of radius 5 at x 210 and 240, y 165 (all scaled): state 1 makes the left dot
     * white and the right dot the default text color, and state 2 swaps the two colors.
     */
    private void drawIndicators(Canvas c) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);

        if (indicatorState == 1) {
            p.setColor(Color.WHITE);
            c.drawCircle(GameHelper.scaleValue(210), GameHelper.scaleValue(165), GameHelper.scaleValue(5), p);
            p.setColor(getResources().getColor(R.color.txt_default));
            c.drawCircle(GameHelper.scaleValue(240), GameHelper.scaleValue(165), GameHelper.scaleValue(5), p);
        } else if (indicatorState == 2) {
            p.setColor(getResources().getColor(R.color.txt_default));
            c.drawCircle(GameHelper.scaleValue(210), GameHelper.scaleValue(165), GameHelper.scaleValue(5), p);
            p.setColor(Color.WHITE);
            c.drawCircle(GameHelper.scaleValue(240), GameHelper.scaleValue(165), GameHelper.scaleValue(5), p);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so they paint over the dots wherever the two overlap.
        drawIndicators(canvas);
        super.onDraw(canvas);
    }

    public FleetMission getMission() {
        return mission;
    }

    /**
     * Replaces the mission without touching the buttons, the label or the arrow.
     */
    public void setMission(FleetMission m) {
        mission = m;
    }

}
