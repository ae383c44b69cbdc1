/*
 * Starts and stops background card-creating threads, keeping them on a stack so each removal stops
 * the most recently started one; closeAllThreads pops and stops until the stack is empty.
 */
package tordalor.brainstorming.debug;

import java.util.Stack;

/**
 * Helper class to manage card generating threads
 */
public class CardThreadManager {
    private Stack<Thread> threads = new Stack<Thread>();
    
    public void addThread() {
        Thread thread = new Thread(new CreateCardsThread());
        threads.push(thread);
        thread.start();
    }
    
    @SuppressWarnings("deprecation")
    public void removeThread() {
        // Does nothing when no thread has been started or all have already been removed.
        if(threads.isEmpty()) return;
        Thread thread = threads.pop();
        thread.stop();
    }
    
    @SuppressWarnings("deprecation")
    public void closeAllThreads() {
        while(!threads.isEmpty()) {
            Thread thread = threads.pop();
            thread.stop();
        }
    }
}
