/*
 * A process-wide static counter that reset returns to zero.
 */
package unnamed;

/**
 * 动作活体的进度(已完成的动作数)
 */
public class ActionState {

    public static int done;

    public static void reset() {
        done = 0;
    }
}
