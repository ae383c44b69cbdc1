/*
 * Runnable that loops without end, each round picking a random topic from the brainstorming
 * service and adding one card to it, then sleeping half a second to a second; the client id stays
 * fixed for the whole run.
 */
package tordalor.brainstorming.debug;

import de.privinia.brainstorming.BrainstormingCardException;
import de.privinia.brainstorming.BrainstormingTopicException;
import de.privinia.brainstorming.IBrainstormingTopic;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;
import tordalor.brainstorming.ctx.BrainstormingReloadedContext;

public class CreateCardsThread implements Runnable {
    
    /**
     * The service is looked up from the context each time an instance is created.
     */
    private ISeeMeBrainstormingService service = ((BrainstormingReloadedContext) GenericContextFactory.getContext(BrainstormingReloadedContext.class)).getBrainstormingService();

    private static Random RNG = new Random(System.currentTimeMillis());
    
    /**
     * Shared by all instances, so each run gets its own thread number in the card text, starting
     * at 1.
     */
    private static AtomicInteger counter = new AtomicInteger(0);

    @Override
    public void run() {
        String clientId = UUID.randomUUID().toString();
        String text = "Thread #" + counter.incrementAndGet() + " Card #";
        int cards = 0;
        while(true) {
            IBrainstormingTopic topic;
            List<? extends ISeeMeBrainstormingTopic> topics = service.getAllTopics();
            // An empty topic list yields no topic, so that round adds nothing and only sleeps.
            topic = topics.isEmpty() ? null : topics.get(RNG.nextInt(topics.size()));
            if(topic != null) {
                try {
                    // Pre-increment numbers cards from 1, e.g. "Thread #2 Card #3"; topic or card
                    // failures are printed and the loop goes on.
                    service.addCard(topic.getId(), "ACTIVITY", text + ++cards, clientId);
                } catch (BrainstormingTopicException e) {
                    e.printStackTrace();
                } catch (BrainstormingCardException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Sleeps 500 to 999 ms, since nextInt(500) returns 0 to 499.
                Thread.sleep(500 + RNG.nextInt(500));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
    }
}
