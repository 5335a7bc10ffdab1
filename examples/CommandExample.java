/*
 * Builds a colour lookup and a command table with "set" and "show", registers one handler for
 * both, then feeds each line of standard input to the processor. The handler keeps the colour
 * index and brightness in a shared two-element array and prints them after every command it
 * receives.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.galvirio.ccs.utilities.sa.CmndProcess;

/**
 * Reads commands from standard input and dispatches them through a CmndProcess, until exit, quit
 * or the end of input. Try "help", "set green 80", "se blue", "show" and "exit".
 */
public class CommandExample {

    private static final int CMD_SET = 0;
    private static final int CMD_SHOW = 1;

    public static void main(String[] args) throws Exception {
        // The colour names map to indices 0 to 2, which state[0] holds and decode turns back into
        // a name.
        CmndProcess.Lookup colours = new CmndProcess.Lookup(3);
        colours.add("red", 0);
        colours.add("green", 1);
        colours.add("blue", 2);

        CmndProcess.Command cmnd = new CmndProcess.Command(2);
        cmnd.add("set", CMD_SET, new String[]{"Set the colour", "set <colour> [<brightness>]",
            "colour      red, green or blue", "brightness  Optional percentage"}, "Ki", colours);
        cmnd.add("show", CMD_SHOW, new String[]{"Show the colour", "show"}, "");

        // state[0] is the colour index, starting at red, and state[1] is the brightness; an array
        // lets the lambda change them.
        int[] state = {0, 100};
        CmndProcess proc = new CmndProcess();
        proc.add((code, found, values) -> {
            if (code == CMD_SET) {
                state[0] = (Integer) values[0];
                // Bit 2 of found marks that the optional brightness was given; without the check,
                // a null values[1] would throw when unboxed to int.
                if ((found & 2) != 0) {
                    state[1] = (Integer) values[1];
                }
            }
            // "show" comes straight here and prints the state unchanged.
            System.out.println("colour " + colours.decode(state[0]) + " at " + state[1] + "%");
            return true;
        }, cmnd);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // The empty loop ends at end of input or when process returns false, as for exit or quit.
        while ((line = in.readLine()) != null && proc.process(line)) {
        }
    }
}
