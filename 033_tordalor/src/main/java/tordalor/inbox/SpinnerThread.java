package tordalor.inbox;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

/**
 * This little class flashes the keyboard LEDs!
 */
public class SpinnerThread extends Thread{
    /**
     * Written by quit from another thread; volatile so run notices the change.
     */
    private volatile boolean go = true;

    /**
     * Stops the Thread.
     */
    public void quit()
    {
        // Only ends the loop; the lights are restored once run leaves it.
        go=false;
    }

    /**
     * Starts flashing the lights.
     */
    public void run()
    {
        // Store old values.
        Toolkit tk = Toolkit.getDefaultToolkit();
        // The current lock states are saved so they can be restored after flashing;
        // getLockingKeyState can throw UnsupportedOperationException on platforms without support.
        boolean old_num = tk.getLockingKeyState(KeyEvent.VK_NUM_LOCK);
        boolean old_caps = tk.getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
        boolean old_scroll = tk.getLockingKeyState(KeyEvent.VK_SCROLL_LOCK);
        // reset lights
        tk.setLockingKeyState(KeyEvent.VK_NUM_LOCK,false);
        tk.setLockingKeyState(KeyEvent.VK_CAPS_LOCK,false);
        tk.setLockingKeyState(KeyEvent.VK_SCROLL_LOCK,false);
        int key=-1;
        boolean state=false;
        int counter=0;
        while(go)
        {
            // Cycles num, caps and scroll lock in turn, so each light toggles every third step,
            // every 1.5 seconds.
            if((counter%3)==0) key = KeyEvent.VK_NUM_LOCK;
            if((counter%3)==1) key = KeyEvent.VK_CAPS_LOCK;
            if((counter%3)==2) key = KeyEvent.VK_SCROLL_LOCK;

            state = tk.getLockingKeyState(key);
            tk.setLockingKeyState(key, !state);
            try{
                // sleep is static and always acts on the calling thread; an interrupt is swallowed
                // and the loop continues.
                this.currentThread().sleep(500);
            }catch(InterruptedException ie){}
            counter++;
        }
        // revert lights
        tk.setLockingKeyState(KeyEvent.VK_NUM_LOCK,old_num);
        tk.setLockingKeyState(KeyEvent.VK_CAPS_LOCK,old_caps);
        tk.setLockingKeyState(KeyEvent.VK_SCROLL_LOCK,old_scroll);
    }
}
