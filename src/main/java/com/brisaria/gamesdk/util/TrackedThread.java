/*
 * A Thread that runs an OrderCheckTask and keeps it in a public field; close() interrupts the
 * thread unless its interrupt flag is already set.
 */
package com.brisaria.gamesdk.util;

public class TrackedThread extends Thread
{ // keeps track of a running thread
    public OrderCheckTask task;

    public TrackedThread(OrderCheckTask task)
    {
        super( task );
        this.task = task;
    }

    public void close()
    {
        if(!isInterrupted())
           interrupt();
    }
}
