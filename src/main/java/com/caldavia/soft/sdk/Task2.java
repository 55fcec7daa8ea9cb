package com.caldavia.soft.sdk;

/**
 * A single SDK operation; execute reports every outcome through the task's listener.
 */
interface Task2 {

    /**
     * Performs the unit of work. Implementations deliver any response
     * through the captured listener.
     */
    void execute();
}
