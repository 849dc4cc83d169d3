/*
 * Flips the owner's toggle between 0 and 1 on each tick and reschedules the next update.
 */
package com.renvelor.moui.data;

class UpdateTask implements Runnable {
    final RadioPlayer owner;

    UpdateTask(RadioPlayer owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.toggle = ((owner.toggle+1)%2);
        owner.scheduleUpdate();
    }
}
