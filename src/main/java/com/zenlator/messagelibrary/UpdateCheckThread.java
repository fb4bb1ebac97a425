/*
 * Runs UpdateChecker.checkForUpdate on a new thread, keeping the network request off the caller's
 * thread.
 */
package com.zenlator.messagelibrary;

class UpdateCheckThread extends Thread {
    final UpdateChecker owner;

    UpdateCheckThread(UpdateChecker owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.checkForUpdate();
    }
}
