/*
 * Thread that sleeps half a second, logs an interrupted sleep, then sets its own interrupt flag.
 */
package tordalor.presentator.gui;

import org.apache.log4j.Logger;

public class ScrollWait extends Thread{
	
	private final static Logger LOGGER = Logger.getLogger(ScrollWait.class);
	@Override
    public void run(){
		try {
			sleep(500);
		} catch (InterruptedException e){
			LOGGER.error(e, e);
		}
		interrupt();
	}
}
