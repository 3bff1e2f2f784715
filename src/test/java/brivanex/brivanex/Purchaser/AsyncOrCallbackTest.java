/*
 * Checks that AsyncOrCallback answers just once, after both terminals are marked assigned, with
 * the OR of their values, an unset value counting as false.
 */
package brivanex.brivanex.Purchaser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the answers of the in-app and the subscription purchase queries.
 */
public class AsyncOrCallbackTest {
    @Test
    public void answersTheOrOfBothTerminalsOnlyOnceBothAreAssigned() {
        List<Boolean> answers = new ArrayList<>();
        AsyncOrCallback subscriptionOnly = new AsyncOrCallback(answers::add);
        subscriptionOnly.setTerminalValue(1, true);
        subscriptionOnly.markTerminalAsAssigned(1);
        // Marking terminal 1 alone gives no answer yet.
        assertEquals(List.of(), answers);
        subscriptionOnly.markTerminalAsAssigned(0);
        assertEquals(List.of(true), answers);

        // Shares the answers list, so its false is appended after the earlier true.
        AsyncOrCallback neither = new AsyncOrCallback(answers::add);
        neither.markTerminalAsAssigned(0);
        neither.markTerminalAsAssigned(1);
        assertEquals(List.of(true, false), answers);
    }
}
