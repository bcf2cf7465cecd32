/* Replacement for the networking library's request priority (see Networking). */
package unnamed;

public enum RequestPriority {
    MEDIUM
}
