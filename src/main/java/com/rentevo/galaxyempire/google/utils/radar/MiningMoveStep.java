/*
 * Holds one direction change for a mining sequence: the new direction, whether it belongs to the
 * return leg, and its place in the change order. MiningManager numbers the outgoing changes from 1
 * and gives 0 to the closing one.
 */
package com.rentevo.galaxyempire.google.utils.radar;

import com.rentevo.galaxyempire.google.device.MiningMoveDirection;

public class MiningMoveStep
{
    public MiningMoveStep()
    {
          // direction stays null and order stays 0 until set.
          reversed = false;
    }
    
    public MiningMoveDirection getDirection()
    {
        return direction;
    }
    
    public void setDirection( MiningMoveDirection direction )
    {
        this.direction = direction;
    }

    public boolean isReversed()
    {
        return reversed;
    }

    public void setReversed( boolean reversed )
    {
        this.reversed = reversed;
    }
    
    public int getOrder()
    {
        return order;
    }
    
    public void setOrder( int order )
    {
        this.order = order;
    }
    
    
    private MiningMoveDirection direction;
    private boolean reversed;
    private int order;
}
