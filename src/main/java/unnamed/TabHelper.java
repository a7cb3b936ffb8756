/*
 * Passes its buffer and destroy flag unchanged to the TabStreamBase constructor.
 */
package unnamed;

public class TabHelper extends TabStreamBase implements TabStreamApi {


    public TabHelper(TabBuffer buffer, boolean destroy) {
        super(buffer, destroy);
    }

}
