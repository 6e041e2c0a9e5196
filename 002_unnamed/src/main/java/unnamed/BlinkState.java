package unnamed;

import java.awt.Color;

public class BlinkState implements Palette
{
    /**
     * The cycle runs 1, 2, 3 and back to 0, which is off.
     */
    public int state = 0; // offset in the cycle where the blink should be.  also
                           //   used to indicate the active state
    public long lastChangeTime;  // time when the state last changed

    public final boolean isActive()
    {
        return !(state == 0);
    }

    /**
     * Restarts the timer every time. Returns true only when the state really changed to 1.
     */
    public final boolean start()
    {
        // if set to blink, reset and start the blinker
        lastChangeTime = System.currentTimeMillis();
        if (!(state == 1))
        {
            state = 1;
            return(true);
        }
        else
        {
            return(false);
        }
    }

    /**
     * Steps once at most per 500 ms. For example, starting at time 0, state 2 comes at 500, state
     * 3 at 1000 and off at 1500. Returns true when a redraw is needed.
     */
    public final boolean advanceState(long now)
    {
        if (state == 0)
        {
            return(false);
        }
        else if (now < lastChangeTime + 500)
        {
            return(false);  // wait a moment for the next change
        }
        else
        {
            // advance to next state
            if (state == 3)
            {
                state = 0;
            }
            else
            {
                state++;
            }

            // draw with the appropriate color. state 0 means off
            lastChangeTime = now;
            return( true );
        }
    }

    public final Color getColor()
    {
        switch (state)
        {
        case 1:
            return(Palette.lightGreen);
        case 2:
            return(Palette.green);
        case 3:
            return(Palette.darkGreen);
        default:
            return(Palette.dimGray);
        }
    }
}
