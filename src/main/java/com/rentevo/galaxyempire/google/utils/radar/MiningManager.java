/*
 * Keeps one shared set of five scripted mining sequences, each built by its own method when the
 * singleton is created. Every sequence is stored under the same integer key in three maps: an
 * ordered list of MiningStep actions, an ordered list of MiningMoveStep direction changes with one
 * entry per CHANGE action, and a progress counter starting at 0. Each sequence starts at a point,
 * moves out, drills, changes direction, returns to that point, ends, and changes back to its
 * starting direction. Callers read the maps through the getters and get sprite file names from
 * getImageName.
 */
package com.rentevo.galaxyempire.google.utils.radar;

import com.rentevo.galaxyempire.google.device.MiningActionType;
import com.rentevo.galaxyempire.google.device.MiningMoveDirection;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.types.CGPoint;

public class MiningManager
{
    /**
     * Created lazily by getInstance; reset empties the maps but keeps this object.
     */
    private static MiningManager instance = null;
    /**
     * Holds both the number of stored sequences and the key of the newest one, because each build
     * method increments it and then stores under it.
     */
    private int sequenceCount             = 0;
    /**
     * Maps a key to an ArrayList of MiningStep, in the order the steps are to be run.
     */
    private HashMap sequences             = null;
    /**
     * Maps a key to an ArrayList of MiningMoveStep; the n-th entry goes with the n-th CHANGE step
     * under the same key.
     */
    private HashMap moves                 = null;
    /**
     * Maps a key to an Integer counter that is set to 0 when each sequence is built; nothing in
     * this class advances it.
     */
    private HashMap progress              = null;
    
    /**
     * Private, so getInstance is the only way to obtain a manager.
     */
    private MiningManager()
    {
        sequences = new HashMap();
        moves     = new HashMap();
        progress  = new HashMap();
        
        // The maps must exist before this call, because every build method writes into all three.
        loadSequences();
    }
    
    /**
     * The outer check skips locking once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from each building a manager.
     */
    public static MiningManager getInstance()
    {
        if ( instance == null )
        {
            synchronized( MiningManager.class )
            {
                if( instance == null )
                {
                    instance = new MiningManager();
                }
            }
        }
        
        return instance;
    }
    
    /**
     * The build order fixes the keys on a fresh or reset manager: bottom 1, bottom-right 2,
     * bottom-left 3, top-left 4, left 5. Calling this again without reset adds the same five
     * sequences under keys 6 to 10.
     */
    public void loadSequences()
    {
        buildBottomSequence();
        buildBottomRightSequence();
        buildBottomLeftSequence();
        buildTopLeftSequence();
        buildLeftSequence();
    }
    
    /**
     * Leaves no sequences and a count of 0. loadSequences must be called again before the getters
     * return data, and the keys then restart at 1.
     */
    public void reset()
    {
        sequences.clear();
        moves.clear();
        progress.clear();
        
        sequenceCount = 0;
    }
    
    /**
     * Eight steps with two CHANGE steps, so two move steps. The path goes down to (280,130),
     * drills, turns up for the return, goes back to (280,195), ends, then turns down again.
     */
    private void buildBottomSequence()
    {
        ArrayList data = new ArrayList();
        ArrayList moveData = new ArrayList();
        
        /* 1. Start */
        MiningStep step = new MiningStep();
        step.setPosition( CGPoint.ccp( 280.0f,195.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_START );
        // The START step carries the initial direction, and the last move step of the sequence
        // sets that same direction again, so a repeated run begins facing the same way.
        step.setMove( MiningMoveDirection.MINING_MOVE_B );
        data.add( step );
        
        /* 2. Move to target */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 280.0f,130.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        // Steps that never call setSpeed keep 0.0f; here both legs use 0.8f.
        step.setSpeed ( 0.8f );
        data.add( step );
        
        /* 3. Start mining */
        step = new MiningStep();
        // No position is set, so getPosition returns null for this step; the other sequences set
        // CGPoint.zero() on their drilling step.
        step.setAction( MiningActionType.MINING_ACTION_DRILLING );
        data.add( step );
        
        /* 4. End mining */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_DRILLING_END );
        data.add( step );
        
        /* 5. Change direction */
        step = new MiningStep();
        // Paired with the move step built just below, which is the first entry in moveData.
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        MiningMoveStep moveStep = new MiningMoveStep();
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_T );
        // Marks the direction used on the way back to the start.
        moveStep.setReversed( true );
        // Outgoing changes are numbered from 1, and the closing change gets 0.
        moveStep.setOrder( 1 );
        moveData.add( moveStep );
        
        
        /* 6. Move back to start */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 280.0f,195.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        step.setSpeed ( 0.8f );
        data.add( step );
        
        /* 7. Finish mining */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_END );
        data.add( step );
        
        /* 8. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        moveStep = new MiningMoveStep();
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_B );
        // Order 0 and not reversed, restoring MINING_MOVE_B as set at the START step.
        moveStep.setOrder( 0 );
        moveData.add( moveStep );
        
        
        // save this sequence
        ++sequenceCount;
        // On a fresh manager this is the first build, so the key is 1 and all three maps gain an
        // entry under it.
        sequences.put( sequenceCount,data );
        moves.put( sequenceCount,moveData );
        progress.put( sequenceCount,0 );
    }
    
    /**
     * Twelve steps with four CHANGE steps, ordered 1, 2, 3, 0. The path runs diagonally to
     * (445.4,200), down to (445.4,100), drills, goes up to the bend, runs diagonally back to
     * (412.8,230), ends, then faces MINING_MOVE_RB again.
     */
    private void buildBottomRightSequence()
    {
        ArrayList data = new ArrayList();
        ArrayList moveData = new ArrayList();
        
        /* 1. Start */
        MiningStep step = new MiningStep();
        step.setPosition( CGPoint.ccp( 412.8f,230.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_START );
        step.setMove( MiningMoveDirection.MINING_MOVE_RB );
        data.add( step );
        
        /* 2. Move to intermediate point */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 445.4f,200.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        // The diagonal legs use speed 0.4f and the vertical legs 1.0f, the same in each direction.
        step.setSpeed ( 0.4f );
        data.add( step );
        
        /* 3. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        MiningMoveStep moveStep = new MiningMoveStep();
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_B );
        moveStep.setOrder( 1 );
        moveData.add( moveStep );
        
        /* 4. Move to target */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 445.4f,100.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        step.setSpeed ( 1.0f );
        data.add( step );
        
        /* 5. Start mining */
        step = new MiningStep();
        // Here the drilling step has an explicit zero position rather than the null left by the
        // bottom sequence.
        step.setPosition( CGPoint.zero() );
        step.setAction( MiningActionType.MINING_ACTION_DRILLING );
        data.add( step );
        
        /* 6. Finish mining */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_DRILLING_END );
        // This DRILLING_END step also carries a direction, and it is the only step in any sequence
        // with flipped set to true.
        step.setMove( MiningMoveDirection.MINING_MOVE_T );
        step.setFlipped( true );
        data.add( step );
        
        /* 7. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        moveStep = new MiningMoveStep();
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_T );
        moveStep.setReversed( true );
        // The second and third changes are reversed and numbered 2 and 3, in the order the return
        // leg reaches them.
        moveStep.setOrder( 2 );
        moveData.add( moveStep );
        
        /* 8. Move to intermediate point */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 445.4f,200.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        step.setSpeed ( 1.0f );
        data.add( step );
        
        /* 9. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        moveStep = new MiningMoveStep();
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_LT );
        moveStep.setReversed( true );
        moveStep.setOrder( 3 );
        moveData.add( moveStep );
        
        /* 10. Move back to start */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 412.8f,230.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        step.setSpeed ( 0.4f );
        data.add( step );
        
        /* 11. Finish mining */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_END );
        data.add( step );
        
        /* 12. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        moveStep = new MiningMoveStep();
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_RB );
        moveStep.setOrder( 0 );
        moveData.add( moveStep );
        
        // add sequence
        ++sequenceCount;
        // Second build on a fresh manager, so its key is 2.
        sequences.put( sequenceCount,data );
        moves.put( sequenceCount,moveData );
        progress.put( sequenceCount,0 );
    }
    
    /**
     * Same eight-step shape as the bottom sequence, along the left-bottom diagonal from (250,220)
     * to (130,150).
     */
    private void buildBottomLeftSequence()
    {
        ArrayList data = new ArrayList();
        ArrayList moveData = new ArrayList();
        
        /* 1. Start */
        MiningStep step = new MiningStep();
        step.setPosition( CGPoint.ccp( 250.0f,220.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_START );
        step.setMove( MiningMoveDirection.MINING_MOVE_LB );
        data.add( step );
        
        /* 2. Move to target */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 130.0f,150.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        // The outward leg runs at 1.2f, while the return at step 6 uses 1.0f.
        step.setSpeed ( 1.2f );
        data.add( step );
        
        /* 3. Start mining */
        step = new MiningStep();
        step.setPosition( CGPoint.zero() );
        step.setAction( MiningActionType.MINING_ACTION_DRILLING );
        data.add( step );
        
        /* 4. Finish mining */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_DRILLING_END );
        data.add( step );
        
        /* 5. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        MiningMoveStep moveStep = new MiningMoveStep();
        // The return direction MINING_MOVE_RT is reversed; the closing change back to
        // MINING_MOVE_LB is not.
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_RT );
        moveStep.setReversed( true );
        moveStep.setOrder( 1 );
        moveData.add( moveStep );
        
        /* 6. Move back to start */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 250.0f,220.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        step.setSpeed ( 1.0f );
        data.add( step );
        
        /* 7. Finish mining */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_END );
        data.add( step );
        
        /* 8. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        moveStep = new MiningMoveStep();
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_LB );
        moveStep.setOrder( 0 );
        moveData.add( moveStep );
        
        // add sequence
        ++sequenceCount;
        // Key 3 on a fresh manager.
        sequences.put( sequenceCount,data );
        moves.put( sequenceCount,moveData );
        progress.put( sequenceCount,0 );
    }
    
    /**
     * Same twelve-step shape as the bottom-right sequence: a left-top diagonal to (130,330), left
     * to (80,330), drill, right back to the bend, then a diagonal to (210,300).
     */
    private void buildTopLeftSequence()
    {
        ArrayList data = new ArrayList();
        ArrayList moveData = new ArrayList();
        
        /* 1. Start */
        MiningStep step = new MiningStep();
        step.setPosition( CGPoint.ccp( 210.0f,300.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_START );
        step.setMove( MiningMoveDirection.MINING_MOVE_LT );
        data.add( step );
        
        /* 2. Move to intermediate point */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 130.0f,330.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        step.setSpeed ( 1.2f );
        data.add( step );
        
        /* 3. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        MiningMoveStep moveStep = new MiningMoveStep();
        // The outgoing second leg is a plain change, not reversed, numbered 1.
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_L );
        moveStep.setOrder( 1 );
        moveData.add( moveStep );
        
        /* 4. Move to target */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 80.0f,330.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        // The horizontal legs run at 0.5f and the diagonal legs at 1.2f, the same in each
        // direction.
        step.setSpeed ( 0.5f );
        data.add( step );
        
        /* 5. Start mining */
        step = new MiningStep();
        step.setPosition( CGPoint.zero() );
        step.setAction( MiningActionType.MINING_ACTION_DRILLING );
        data.add( step );
        
        /* 6. Finish mining */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_DRILLING_END );
        data.add( step );
        
        /* 7. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        moveStep = new MiningMoveStep();
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_R );
        moveStep.setReversed( true );
        moveStep.setOrder( 2 );
        moveData.add( moveStep );
        
        /* 8. Move to intermediate point */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 130.0f,330.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        step.setSpeed ( 0.5f );
        data.add( step );
        
        /* 9. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        moveStep = new MiningMoveStep();
        // MINING_MOVE_RB is the direction of the diagonal from the bend back to the start, so it
        // is reversed and has order 3.
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_RB );
        moveStep.setReversed( true );
        moveStep.setOrder( 3 );
        moveData.add( moveStep );
        
        /* 10. Move back to start */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 210.0f,300.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        step.setSpeed ( 1.2f );
        data.add( step );
        
        /* 11. Finish mining */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_END );
        data.add( step );
        
        /* 12. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        moveStep = new MiningMoveStep();
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_LT );
        moveStep.setOrder( 0 );
        moveData.add( moveStep );
        
        // add sequence
        ++sequenceCount;
        // Key 4 on a fresh manager.
        sequences.put( sequenceCount,data );
        moves.put( sequenceCount,moveData );
        progress.put( sequenceCount,0 );
    }
    
    /**
     * Eight steps along a straight line at y 248: left to x 130 and back to x 210, both legs at
     * speed 0.6f.
     */
    private void buildLeftSequence()
    {
        ArrayList data = new ArrayList();
        ArrayList moveData = new ArrayList();
        
        /* 1. Start */
        MiningStep step = new MiningStep();
        step.setPosition( CGPoint.ccp( 210.0f,248.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_START );
        step.setMove( MiningMoveDirection.MINING_MOVE_L );
        data.add( step );
        
        /* 2. Move to target */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 130.0f,248.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        step.setSpeed ( 0.6f );
        data.add( step );
        
        /* 3. Start mining */
        step = new MiningStep();
        step.setPosition( CGPoint.zero() );
        step.setAction( MiningActionType.MINING_ACTION_DRILLING );
        data.add( step );
        
        /* 4. Finish mining */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_DRILLING_END );
        data.add( step );
        
        /* 5. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        MiningMoveStep moveStep = new MiningMoveStep();
        // A reversed MINING_MOVE_R for the return; the order 0 change below then restores
        // MINING_MOVE_L.
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_R );
        moveStep.setReversed( true );
        moveStep.setOrder( 1 );
        moveData.add( moveStep );
        
        /* 6. Move back to start */
        step = new MiningStep();
        step.setPosition( CGPoint.ccp( 210.0f,248.0f ) );
        step.setAction( MiningActionType.MINING_ACTION_MOVE );
        step.setSpeed ( 0.6f );
        data.add( step );
        
        /* 7. Finish mining */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_END );
        data.add( step );
        
        /* 8. Change direction */
        step = new MiningStep();
        step.setAction( MiningActionType.MINING_ACTION_CHANGE );
        data.add( step );
        
        moveStep = new MiningMoveStep();
        moveStep.setDirection( MiningMoveDirection.MINING_MOVE_L );
        moveStep.setOrder( 0 );
        moveData.add( moveStep );
        
        // add sequence
        ++sequenceCount;
        // Key 5, the last of the five sequences, which leaves sequenceCount at 5.
        sequences.put( sequenceCount,data );
        moves.put( sequenceCount,moveData );
        progress.put( sequenceCount,0 );
    }
    
    /**
     * Builds a sprite file name as "mining_" plus the direction suffix, adding "_empty" when
     * loaded is false. For example, MINING_MOVE_LT gives "mining_lt.png" when loaded and
     * "mining_lt_empty.png" otherwise.
     */
    public String getImageName( MiningMoveDirection direction,boolean loaded )
    {
        // A null direction makes either switch throw NullPointerException.
        if ( loaded == true )
        {
            switch( direction )
            {
                case MINING_MOVE_R:
                    return "mining_r.png";
                case MINING_MOVE_L:
                    return "mining_l.png";
                case MINING_MOVE_T:
                    return "mining_t.png";
                case MINING_MOVE_B:
                    return "mining_b.png";
                case MINING_MOVE_LT:
                    return "mining_lt.png";
                case MINING_MOVE_LB:
                    return "mining_lb.png";
                case MINING_MOVE_RT:
                    return "mining_rt.png";
                case MINING_MOVE_RB:
                    return "mining_rb.png";
            }
        }
        else
        {
            switch( direction )
            {
                case MINING_MOVE_R:
                    return "mining_r_empty.png";
                case MINING_MOVE_L:
                    return "mining_l_empty.png";
                case MINING_MOVE_T:
                    return "mining_t_empty.png";
                case MINING_MOVE_B:
                    return "mining_b_empty.png";
                case MINING_MOVE_LT:
                    return "mining_lt_empty.png";
                case MINING_MOVE_LB:
                    return "mining_lb_empty.png";
                case MINING_MOVE_RT:
                    return "mining_rt_empty.png";
                case MINING_MOVE_RB:
                    return "mining_rb_empty.png";
            }
        }
   
        // Reached only when the direction matches none of the eight cases, and the caller then
        // gets an empty name.
        return "";
    }
    
    /**
     * Returns the manager's own map, so a change made by one caller is seen by every user of the
     * singleton.
     */
    public HashMap getSequences()
    {
        return sequences;
    }

    public HashMap getMoves()
    {
        return moves;
    }

    /**
     * Also the live map, so any counter a caller writes here stays with the shared manager until
     * reset.
     */
    public HashMap getProgress()
    {
        return progress;
    }

    /**
     * With keys assigned from 1 upward, this equals the highest key stored: 5 after construction
     * and 0 after reset.
     */
    public int getSequenceCount()
    {
        return sequenceCount;
    }
}
