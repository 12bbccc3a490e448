/*
 * Holds a single name string, set once through the package-visible constructor.
 */
package ralvara.sort2folder;

public class FormatItem {
    public String name; // название

    FormatItem(String _describe) {
        name = _describe;
    }
}
