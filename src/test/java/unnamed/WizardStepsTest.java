package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The wizard's step walk (ItemCursor, as WizardFragment builds it): pages not needed are skipped, the counter counts visible steps. */
public class WizardStepsTest {

    @Test
    public void stepsSkipWhatIsNotNeeded() {
        ItemCursor steps = new ItemCursor(false);
        steps.addItem(0, true);
        steps.addItemFlagged(1, true, 0, false);                // licence page: already done
        steps.addItemFlagged(2, true, 0, true);                 // device admin: needed
        steps.addItemChecked(8, false, 0, true, () -> false);   // its check decides, not its flag
        steps.addItemChecked(3, false, 0, false, () -> true);
        steps.addItemWithDefault(7, true, 10);

        assertEquals("counter dots: the visible steps", 4, steps.getCheckedCount());
        assertEquals(0, steps.next());
        assertEquals(2, steps.next());
        assertEquals(3, steps.next());
        assertEquals(7, steps.next());
        assertEquals(10, steps.currentData());
        assertEquals("past the last step the wizard finishes", -1, steps.next());
        assertEquals("page 2 is the third dot", 3, steps.countBefore(2));
        assertEquals(3, steps.countBefore(3));
        assertEquals(4, steps.countBefore(7));
    }
}
