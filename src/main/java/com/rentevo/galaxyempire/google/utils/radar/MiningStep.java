/*
 * Describes one step of a mining sequence: an action type plus optional data that some actions
 * use, namely a target position, a speed, a new direction and a flipped flag. MiningManager fills
 * these through the setters and leaves unused fields at their defaults.
 */
package com.rentevo.galaxyempire.google.utils.radar;

import com.rentevo.galaxyempire.google.device.MiningActionType;
import com.rentevo.galaxyempire.google.device.MiningMoveDirection;

import org.cocos2d.types.CGPoint;

public class MiningStep
{
    /**
     * Action starts as MINING_ACTION_NONE and flipped as false; position and move stay null and
     * speed stays 0.0f unless set, as on most non-move steps.
     */
    public MiningStep()
    {
        this.flipped = false;
        this.action = MiningActionType.MINING_ACTION_NONE;
    }

    public CGPoint getPosition()
    {
        return position;
    }

    public void setPosition( CGPoint position )
    {
        this.position = position;
    }

    public MiningActionType getAction()
    {
        return action;
    }

    public void setAction( MiningActionType action )
    {
        this.action = action;
    }

    public float getSpeed()
    {
        return speed;
    }

    public void setSpeed( float speed )
    {
        this.speed = speed;
    }
    
    public MiningMoveDirection getMove()
    {
        return move;
    }

    public void setMove( MiningMoveDirection move )
    {
        this.move = move;
    }

    public boolean isFlipped()
    {
        return flipped;
    }

    public void setFlipped( boolean flipped )
    {
        this.flipped = flipped;
    }

    private CGPoint position;
    private MiningActionType action;
    private MiningMoveDirection move;
    private float speed;
    private boolean flipped;
}
