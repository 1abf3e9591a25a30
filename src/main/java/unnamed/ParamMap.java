package unnamed;

import java.util.HashMap;

/**
 * The parameter map handed to a cloud function call.
 */
public class ParamMap<K, V> extends HashMap<K, V> {
}
